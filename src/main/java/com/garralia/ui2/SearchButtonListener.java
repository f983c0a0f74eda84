package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class SearchButtonListener implements View.OnClickListener {
    final QingBrowser browser;

    SearchButtonListener(QingBrowser browser) {
        this.browser = browser;
    }

    /**
     * The button's label picks the action: a search when it reads the search string, otherwise
     * leaving edit mode.
     */
    public void onClick(View v) {
        if (this.browser.searchButton.getText().toString().trim().equals(this.browser.resources.getString(R.string.search))) {
            this.browser.performSearch();
            return;
        }
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.browser.mainLayout.setVisibility(0);
        this.browser.editActivityLayout.setVisibility(8);
        this.browser.searchEngineButton.setVisibility(8);
        this.browser.siteIconView.setVisibility(0);
        this.browser.toolButton.setVisibility(0);
        this.browser.searchButton.setVisibility(8);
    }
}
