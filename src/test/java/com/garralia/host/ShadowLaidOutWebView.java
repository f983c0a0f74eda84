package com.garralia.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in: Robolectric's WebView has no engine to measure it, so it stays 0x0 and the views
 * the app adds inside it (the home page) never show. This is Robolectric's own WebView shadow,
 * measured and drawn as the layout a WebView is (AbsoluteLayout).
 */
@Implements(WebView.class)
public class ShadowLaidOutWebView extends ShadowWebView {
	@RealObject
	private WebView webView;

	@Implementation
	protected void onMeasure(int widthSpec, int heightSpec) {
		reflector(AbsoluteLayoutReflector.class, webView).onMeasure(widthSpec, heightSpec);
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		reflector(ViewGroupReflector.class, webView).dispatchDraw(canvas);
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewReflector.class, webView).setFrame(left, top, right, bottom);
	}

	@ForType(AbsoluteLayout.class)
	interface AbsoluteLayoutReflector {
		@Direct
		void onMeasure(int widthSpec, int heightSpec);
	}

	@ForType(View.class)
	interface ViewReflector {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	@ForType(ViewGroup.class)
	interface ViewGroupReflector {
		@Direct
		void dispatchDraw(Canvas canvas);
	}
}
