package com.garralia.ui2;

import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QingBrowser browser;

    LayoutChangeListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * Acts only in portrait (orientation 1 is Configuration.ORIENTATION_PORTRAIT). Example:
     * heightPixels 1920 minus a view height of 1200 gives 720, which is over 300, so the toolbar
     * hides unless inFullScreenMode.
     */
    public void onGlobalLayout() {
        if (this.browser.getResources().getConfiguration().orientation == 1) {
            // a height difference above 300 px means the soft keyboard is shown
            if (this.browser.displayMetrics.heightPixels - this.browser.mainLayout.getHeight() > 300
                    && !QingBrowser.inFullScreenMode) {
                this.browser.toolbarMain.setVisibility(8);
            } else if (!QingBrowser.inFullScreenMode) {
                this.browser.toolbarMain.setVisibility(0);
            }
            // editBar shows only with the keyboard up, voiceInput on and hit type 9. With
            // voiceInput on and the keyboard down, it is hidden.
            if (this.browser.displayMetrics.heightPixels - this.browser.mainLayout.getHeight() <= 300
                    || !QingBrowser.voiceInput) {
                if (QingBrowser.voiceInput) {
                    this.browser.editBar.setVisibility(8);
                    return;
                }
                return;
            }
            if (this.browser.currentWebView().getHitType() == 9) {
                this.browser.editBar.setVisibility(0);
            }
        }
    }
}
