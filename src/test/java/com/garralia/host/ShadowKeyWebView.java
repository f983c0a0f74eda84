package com.garralia.host;

import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in: Robolectric's WebView has no page behind it, so the key events the app sends to
 * it (e.g. to move the caret in a page's text field) go nowhere. This is the laid-out WebView shadow
 * that also keeps the key events dispatched to the WebView, in order.
 */
@Implements(WebView.class)
public class ShadowKeyWebView extends ShadowLaidOutWebView {
	private final List<KeyEvent> keyEvents = new ArrayList<>();

	@Implementation
	protected boolean dispatchKeyEvent(KeyEvent event) {
		keyEvents.add(event);
		return true;
	}

	public List<KeyEvent> getKeyEvents() {
		return keyEvents;
	}

	@Resetter
	public static void reset() {
		ShadowWebView.reset();
	}
}
