/*
 * Switches the browser into address-editing mode when the search area is pressed. If the edit
 * layout is hidden, the field is first filled with the current page's URL. The text is left as it
 * was for the bundled error page, and emptied when there is no page or URL. Then the edit controls
 * are shown, and the main layout, site icon and tool button are hidden.
 */
package com.garralia.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.garralia.local.GestureWebView;

class SearchFocusTouchListener implements View.OnTouchListener {
    final QingBrowser browser;

    SearchFocusTouchListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (browser.editActivityLayout.getVisibility() == View.GONE) {
                GestureWebView webView = browser.currentWebView();
                if (webView != null && webView.getUrl() != null) {
                    if (!webView.getUrl().equals("file:///android_asset/error.html")) {
                        browser.addressEdit.setText(webView.getUrl());
                    }
                } else {
                    browser.addressEdit.setText("");
                }
            }
            browser.editActivityLayout.setVisibility(View.VISIBLE);
            browser.mainLayout.setVisibility(View.GONE);
            browser.searchEngineButton.setVisibility(View.VISIBLE);
            browser.siteIconView.setVisibility(View.GONE);
            browser.searchButton.setVisibility(View.VISIBLE);
            browser.toolButton.setVisibility(View.GONE);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
