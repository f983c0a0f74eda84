/*
 * Closes the dialog held in exitDialog and then opens the URL given at construction in a new page.
 */
package com.garralia.ui2;

import android.view.View;

class UrlItemClickListener implements View.OnClickListener {
    final QingBrowser browser;
    final String url;

    UrlItemClickListener(QingBrowser browser, String url) {
        this.browser = browser;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        browser.exitDialog.dismiss();
        browser.loadInNewPage(url, -1);
    }
}
