/*
 * Expands the homepage search panel on the first touch of the search input after it was collapsed.
 * It then clears ready, so further touches change nothing until another listener sets ready back
 * to true.
 */
package com.garralia.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.QingBrowser.R;

class SearchTouchListener implements View.OnTouchListener {
    // 外部HomepageView引用
    final HomepageView searchPanel;

    SearchTouchListener(HomepageView _searchPanel) {
        super();
        // 获取外围类实例
        searchPanel = _searchPanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (searchPanel.ready) {
            // The suggestion panel appears only when the adapter has entries.
            if (!searchPanel.suggestAdapter.isEmpty()) {
                searchPanel.helperLayout.setVisibility(View.VISIBLE);
            }

            searchPanel.searchButton.setVisibility(View.VISIBLE);
            searchPanel.scanButton.setVisibility(View.GONE);
            // With empty input the button offers cancel, and searchButtonMode 1 records that state.
            searchPanel.searchButton.setText(searchPanel.browser.resources.getString(R.string.cancle));
            searchPanel.searchButtonMode = 1;
            searchPanel.ready = false;
        }
        // Returning false lets the input handle the touch too, so focus and cursor placement still
        // work.
        return false;
    }
}
