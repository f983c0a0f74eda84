/*
 * Handles the window popup's buttons. Closing other tabs or all tabs goes through
 * showCloseTipDialog with false or true, and adding a tab is capped.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class WindowActionListener implements View.OnClickListener {

    final QingBrowser browser;

    WindowActionListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remove_other_windows:
                this.browser.showCloseTipDialog(false);
                break;
            case R.id.build_page:
                // The cap is 15 tabs. Below it, a tab is added with an empty string and the popup
                // closes; at 15 or more, a page_limit toast appears and the popup stays open.
                if (this.browser.pageCount < 15) {
                    this.browser.addNewTab("");
                    this.browser.buildPagePopup.dismiss();
                } else {
                    this.browser.toaster.showToast(this.browser.resources.getString(R.string.page_limit));
                }
                break;
            case R.id.remove_all_windows:
                this.browser.showCloseTipDialog(true);
        }
    }
}
