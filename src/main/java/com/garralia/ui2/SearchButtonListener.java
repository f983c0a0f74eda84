/*
 * Handles the button beside the address field, whose text decides its role. When its trimmed text
 * equals the search string it runs performSearch. Otherwise it leaves edit mode by showing the
 * page layout again and hiding the edit-only views.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class SearchButtonListener implements View.OnClickListener {
    final QingBrowser browser;

    SearchButtonListener(QingBrowser browser) {
        this.browser = browser;
    }

    public void onClick(View v) {
        if (this.browser.searchButton.getText().toString().trim().equals(this.browser.resources.getString(R.string.search))) {
            this.browser.performSearch();
            return;
        }
        // This branch swaps views in pairs: the page layout, site icon and tool button are shown,
        // while the edit layout, engine button and this button are hidden.
        this.browser.mainLayout.setVisibility(View.VISIBLE);
        this.browser.editActivityLayout.setVisibility(View.GONE);
        this.browser.searchEngineButton.setVisibility(View.GONE);
        this.browser.siteIconView.setVisibility(View.VISIBLE);
        this.browser.toolButton.setVisibility(View.VISIBLE);
        this.browser.searchButton.setVisibility(View.GONE);
    }
}
