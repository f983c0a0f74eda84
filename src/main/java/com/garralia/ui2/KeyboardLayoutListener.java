/*
 * Shows the edit dictionary layout only when the history list leaves more than 300 pixels of
 * screen height. The check runs on each global layout, in portrait only.
 */
package com.garralia.ui2;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QingBrowser browser;

    KeyboardLayoutListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onGlobalLayout() {
        if (browser.resources.getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            // With a 1920 px screen and a 1500 px list the gap is 420, so the layout is shown; in
            // landscape its visibility is left unchanged.
            if (browser.displayMetrics.heightPixels - browser.historyList.getHeight() > 300) {
                browser.editDictionaryLayout.setVisibility(View.VISIBLE);
            } else {
                browser.editDictionaryLayout.setVisibility(View.GONE);
            }
        }
    }
}
