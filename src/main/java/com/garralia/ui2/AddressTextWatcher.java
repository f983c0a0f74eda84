/*
 * Keeps the address bar's helper controls in step with what the user types. When the trimmed text
 * is empty, the full input history is shown with its clear button, and the search button reads as
 * cancel. Otherwise the search button reads as search. While the edit layout is visible, each
 * change also filters the history list by the trimmed text and toggles the clear-input button.
 */
package com.garralia.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.QingBrowser.R;

class AddressTextWatcher implements TextWatcher {
    final QingBrowser browser;

    AddressTextWatcher(QingBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty because the text is trimmed before the comparison.
        if ("".equals(browser.addressEdit.getText().toString().trim()) ||
                browser.addressEdit.getText().toString().trim() == null) {
            browser.historyList.setAdapter(browser.inputHistoryAdapter);
            browser.clearHistoryButton.setVisibility(View.VISIBLE);
            browser.searchButton.setText(browser.resources.getString(R.string.cancle));
        } else {
            browser.clearHistoryButton.setVisibility(View.GONE);
            browser.searchButton.setText(browser.resources.getString(R.string.search));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!"".equals(browser.addressEdit.getText().toString().trim()) &&
                browser.editActivityLayout.getVisibility() == View.VISIBLE) {
            browser.clearInputButton.setVisibility(View.VISIBLE);
        } else {
            browser.clearInputButton.setVisibility(View.GONE);
        }
        if (browser.editActivityLayout.getVisibility() == View.VISIBLE) {
            browser.inputHistoryAdapter.filterHistory(browser.addressEdit.getText().toString().trim());
            browser.historyList.setAdapter(browser.inputHistoryAdapter);
        }
    }
}
