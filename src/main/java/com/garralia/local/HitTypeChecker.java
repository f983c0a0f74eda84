/*
 * Posted by GestureWebView 50 ms after a touch-down, it decides from the element under the finger
 * whether the enclosing CustomPager may turn pages. For images, image links, geo and edit-text
 * targets it disables both pager scrolling and interception, so the page keeps the gesture. For
 * unknown, anchor, phone, email and source-anchor targets it turns both back on.
 */
package com.garralia.local;

import android.webkit.WebView;

import com.garralia.ui2.QingBrowser;

class HitTypeChecker implements Runnable {
	final GestureWebView webView;

	HitTypeChecker(GestureWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		// With no hit result, no pager attached through setParent, or QingBrowser.slidable false,
		// nothing changes and the pager keeps the flags from the previous check.
		if (webView.getHitTestResult() != null && webView.pager != null
				&& QingBrowser.slidable) {
			// Stored on the web view so that getHitType reports the result of the latest check.
			webView.hitType = webView.getHitTestResult().getType();
			// Both flags are set together in each case, so the pager either pages fully or hands
			// touches entirely to the page.
			switch (webView.hitType) {
			case WebView.HitTestResult.UNKNOWN_TYPE:
				webView.pager.setScrollEnabled(true);
				webView.pager.setInterceptTouchEvent(true);
				break;
			case WebView.HitTestResult.ANCHOR_TYPE:
				webView.pager.setScrollEnabled(true);
				webView.pager.setInterceptTouchEvent(true);
				break;
			case WebView.HitTestResult.PHONE_TYPE:
				webView.pager.setScrollEnabled(true);
				webView.pager.setInterceptTouchEvent(true);
				break;
			case WebView.HitTestResult.GEO_TYPE:
				webView.pager.setScrollEnabled(false);
				webView.pager.setInterceptTouchEvent(false);
				break;
			case WebView.HitTestResult.EMAIL_TYPE:
				webView.pager.setScrollEnabled(true);
				webView.pager.setInterceptTouchEvent(true);
				break;
			case WebView.HitTestResult.IMAGE_TYPE:
				webView.pager.setScrollEnabled(false);
				webView.pager.setInterceptTouchEvent(false);
				break;
			case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
				webView.pager.setScrollEnabled(false);
				webView.pager.setInterceptTouchEvent(false);
				break;
			case WebView.HitTestResult.SRC_ANCHOR_TYPE:
				webView.pager.setScrollEnabled(true);
				webView.pager.setInterceptTouchEvent(true);
				break;
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
				webView.pager.setScrollEnabled(false);
				webView.pager.setInterceptTouchEvent(false);
				break;
			case WebView.HitTestResult.EDIT_TEXT_TYPE:
				webView.pager.setScrollEnabled(false);
				webView.pager.setInterceptTouchEvent(false);
				break;
			}
		}
	}
	
}
