package com.garralia.ui2;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QingBrowser browser;

    LayoutChangeListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * Acts only in portrait. Example: heightPixels 1920 minus a view height of 1200 gives 720,
     * which is over 300, so the toolbar hides unless inFullScreenMode.
     */
    public void onGlobalLayout() {
        if (this.browser.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // a height difference above 300 px means the soft keyboard is shown
            if (this.browser.displayMetrics.heightPixels - this.browser.mainLayout.getHeight() > 300
                    && !QingBrowser.inFullScreenMode) {
                this.browser.toolbarMain.setVisibility(View.GONE);
            } else if (!QingBrowser.inFullScreenMode) {
                this.browser.toolbarMain.setVisibility(View.VISIBLE);
            }
            // editBar shows only with the keyboard up, voiceInput on and an edit-text hit. With
            // voiceInput on and the keyboard down, it is hidden.
            if (this.browser.displayMetrics.heightPixels - this.browser.mainLayout.getHeight() <= 300
                    || !QingBrowser.voiceInput) {
                if (QingBrowser.voiceInput) {
                    this.browser.editBar.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            if (this.browser.currentWebView().getHitType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                this.browser.editBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
