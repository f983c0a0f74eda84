package com.garralia.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in: Robolectric's WebView has no engine, so it refuses focus; a focus search that
 * lands on it (the keyboard's Enter after a search in the address bar) then throws. This is the
 * laid-out WebView shadow that takes focus as the view group a WebView is.
 */
@Implements(WebView.class)
public class ShadowFocusWebView extends ShadowLaidOutWebView {
	@RealObject
	private WebView webView;

	@Implementation
	protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return reflector(ViewGroupFocus.class, webView).requestFocus(direction, previouslyFocusedRect);
	}

	@ForType(ViewGroup.class)
	interface ViewGroupFocus {
		@Direct
		boolean requestFocus(int direction, Rect previouslyFocusedRect);
	}
}
