/*
 * Dismisses whichever dialog is currently held in the browser's shared exitDialog field when
 * clicked.
 */
package com.garralia.ui2;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final QingBrowser browser;

    DialogDismissClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        browser.exitDialog.dismiss();
    }
}
