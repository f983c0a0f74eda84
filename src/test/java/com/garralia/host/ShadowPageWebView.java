package com.garralia.host;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in: Robolectric's WebView has no page behind it. It takes a "javascript:" URL for a
 * new page (so a script run changes the page's URL and title), keeps only the last URL asked for,
 * and has no picture of its content. This is Robolectric's own WebView shadow where a script runs
 * in the page without leaving it, every URL and script asked for is kept in order, the page's title
 * is the one the test gives it (else its URL), capturePicture records the view as it draws, and
 * stopLoading calls are counted.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowLaidOutWebView {
	@RealObject
	private WebView view;
	private final List<String> loaded = new ArrayList<>();
	private String title;
	private int stops;

	@Implementation
	protected void loadUrl(String url) {
		loaded.add(url);
		if (!url.startsWith("javascript:")) super.loadUrl(url);
	}

	@Implementation
	protected String getTitle() {
		return title != null ? title : super.getTitle();
	}

	@Implementation
	protected Picture capturePicture() {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(view.getWidth(), view.getHeight());
		view.draw(canvas);
		picture.endRecording();
		return picture;
	}

	@Implementation
	protected void stopLoading() {
		stops++;
	}

	public int getStopLoadingInvocations() {
		return stops;
	}

	/** What the page is titled, as its document says. */
	public void setTitle(String title) {
		this.title = title;
	}

	/** Every URL and script the WebView was asked to load, in order. */
	public List<String> getLoadedUrls() {
		return loaded;
	}

	@Resetter
	public static void reset() {
		ShadowWebView.reset();
	}
}
