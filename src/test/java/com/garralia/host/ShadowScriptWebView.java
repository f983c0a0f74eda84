package com.garralia.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in: Robolectric's WebView takes a "javascript:" URL for a new page, so after the app
 * runs a script in the page (e.g. the ad remover after a load) the page's URL and title are the
 * script. On a device a script runs in the page and leaves both as they were; this laid-out WebView
 * shadow does the same (the script is dropped).
 */
@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowLaidOutWebView {
	@Implementation
	protected void loadUrl(String url) {
		if (!url.startsWith("javascript:")) {
			super.loadUrl(url);
		}
	}

	@Resetter
	public static void reset() {
		ShadowWebView.reset();
	}
}
