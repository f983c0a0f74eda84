/*
 * Closes the exit dialog held in exitDialog without quitting, leaving the browser as it was.
 */
package com.garralia.ui2;

import android.view.View;

class ExitDialogCancelListener implements View.OnClickListener {
    final QingBrowser browser;

    ExitDialogCancelListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        browser.exitDialog.dismiss();
    }
}
