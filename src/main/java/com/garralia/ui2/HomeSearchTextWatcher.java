/*
 * Keeps the homepage search controls in step with the input text. On every change it shows the
 * clear button only for non-blank text and, while the suggestion panel is visible, filters the
 * history by the trimmed text. After each change it switches the search button between search and
 * cancel.
 */
package com.garralia.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.QingBrowser.R;

class HomeSearchTextWatcher implements TextWatcher {
    // 外部HomepageView引用
    final HomepageView searchPanel;

    HomeSearchTextWatcher(HomepageView _searchPanel) {
        super();
        searchPanel = _searchPanel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!"".equals(searchPanel.searchInput.getText().toString().trim())) {
            searchPanel.clearButton.setVisibility(View.VISIBLE);
        } else {
            searchPanel.clearButton.setVisibility(View.GONE);
        }

        // Filtering is skipped while the suggestion panel is hidden, so the adapter keeps its last
        // filter until text changes while the panel is visible.
        if (searchPanel.helperLayout.getVisibility() == View.VISIBLE) {
            searchPanel.suggestAdapter.filterHistory(searchPanel.searchInput.getText().toString().trim());
            searchPanel.suggestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // searchButtonMode mirrors the button label: 0 means search, 1 means cancel.
        if (!"".equals(searchPanel.searchInput.getText().toString().trim())) {
            // 改变关闭/搜索按钮
            searchPanel.searchButton.setText(searchPanel.browser.resources.getString(R.string.search));
            searchPanel.searchButtonMode = 0;
        } else {
            // Blank input refreshes the list without calling filterHistory.
            searchPanel.suggestAdapter.notifyDataSetChanged();
            searchPanel.searchButton.setText(searchPanel.browser.resources.getString(R.string.cancle));
            searchPanel.searchButtonMode = 1;
        }
    }
}
