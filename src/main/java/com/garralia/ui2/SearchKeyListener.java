/*
 * Starts a search through performSearch when the keyboard's search action is pressed; other
 * actions are ignored. Returning false lets the editor's default action handling still run.
 */
package com.garralia.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchKeyListener implements TextView.OnEditorActionListener {
    final QingBrowser browser;

    SearchKeyListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            browser.performSearch();
        }
        return false;
    }
}
