/*
 * Dispatches clicks from the homepage search controls by view id. The clear button empties the
 * input, the search button either runs a search or just collapses the panel, and the engine button
 * opens the search-engine picker anchored to the search bar. Each path updates searchButtonMode
 * and button visibility so that HomeSearchTextWatcher and SearchTouchListener see a consistent
 * state.
 */
package com.garralia.ui2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.QingBrowser.R;

class HomeActionClickListener implements View.OnClickListener {
    // 外部HomepageView引用
    final HomepageView searchPanel;

    /*
    * 首页操作按钮
    * */
    HomeActionClickListener(HomepageView _searchPanel) {
        super();
        searchPanel = _searchPanel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_edit_clean: {
                // 清除搜索框内容
                searchPanel.searchInput.setText("");
                // After clearing, the button label turns to cancel and searchButtonMode to 1, so a
                // following press only collapses the panel.
                searchPanel.searchButton.setText(searchPanel.browser.resources.getString(R.string.cancle));
                searchPanel.searchButtonMode = 1;
                searchPanel.clearButton.setVisibility(View.GONE);
                break;
            }
            case R.id.home_edit_search: {
                // Only searchButtonMode 0 runs a search; with 1 the button acted as cancel and just
                // collapses the panel.
                switch (searchPanel.searchButtonMode) {
                    // Input that is empty after trimming runs no search, but the panel still
                    // collapses below.
                    case 0: {
                        // “搜索”
                        if (!"".equals(searchPanel.searchInput.getText().toString().trim())) {
                            // 搜索
                            searchPanel.search(searchPanel.searchInput.getText().toString().trim(), true);
                        }
                    }
                    default:
                        break;
                }

                // 隐藏关闭/搜索按钮
                searchPanel.helperLayout.setVisibility(View.GONE);
                searchPanel.searchButton.setVisibility(View.GONE);
                searchPanel.clearButton.setVisibility(View.GONE);
                searchPanel.scanButton.setVisibility(View.VISIBLE);
                searchPanel.browser.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // Setting ready to true marks the panel as collapsed so SearchTouchListener
                // expands it on the next touch.
                searchPanel.ready = true;
                break;
            }
            case R.id.home_search_engine: {
                searchPanel.browser.showSearchEngines(searchPanel.searchBarBg);
                break;
            }
        }
    }
}
