package com.garralia.ui2;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final QingBrowser browser;

    PopupDismissClickListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog held in exitDialog. Nothing else changes.
        browser.exitDialog.dismiss();
    }
}
