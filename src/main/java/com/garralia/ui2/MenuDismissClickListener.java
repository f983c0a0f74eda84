/*
 * Closes the browser's bookmark dialog when the view this listener is attached to is clicked.
 */
package com.garralia.ui2;

import android.view.View;

class MenuDismissClickListener implements View.OnClickListener {
    final QingBrowser browser;

    MenuDismissClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        browser.bookmarkDialog.dismiss();
    }
}
