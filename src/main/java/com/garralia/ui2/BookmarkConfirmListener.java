/*
 * Saves a bookmark from the bookmark dialog's title and URL fields, trimming both before handing
 * them to saveBookmark.
 */
package com.garralia.ui2;

import android.view.View;

class BookmarkConfirmListener implements View.OnClickListener {
    final QingBrowser browser;

    BookmarkConfirmListener(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        browser.saveBookmark(
                browser.bookmarkTitleEdit.getText().toString().trim(),
                browser.bookmarkUrlEdit.getText().toString().trim()
        );
    }
}
