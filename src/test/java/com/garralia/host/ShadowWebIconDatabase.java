package com.garralia.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric has no WebView provider, so WebIconDatabase.getInstance() throws
 * there. This hands the app an icon database that keeps no icons.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
	@Implementation
	protected static WebIconDatabase getInstance() {
		return new WebIconDatabase() {
			@Override public void open(String path) {}
			@Override public void close() {}
			@Override public void removeAllIcons() {}
			@Override public void requestIconForPageUrl(String url, IconListener listener) {}
			@Override public void bulkRequestIconForPageUrl(ContentResolver resolver, String where, IconListener listener) {}
			@Override public void retainIconForPageUrl(String url) {}
			@Override public void releaseIconForPageUrl(String url) {}
		};
	}
}
