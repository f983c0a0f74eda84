/*
 * Starts a search when the keyboard's search action is pressed with non-blank input, first
 * collapsing the homepage search panel and then hiding the soft keyboard. Any other action, or
 * blank input, does nothing.
 */
package com.garralia.ui2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    // 外部HomepageView引用
    final HomepageView searchPanel;

    /*
    * 搜索框按钮监听
    * */
    SearchEditorActionListener(HomepageView _searchPanel) {
        super();
        searchPanel = _searchPanel;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: {
                if (!"".equals(searchPanel.searchInput.getText().toString().trim())) {
                    // 隐藏提示页面
                    searchPanel.helperLayout.setVisibility(View.GONE);
                    // 隐藏关闭/搜索按钮
                    searchPanel.searchButton.setVisibility(View.GONE);
                    // 显示二维码扫描按钮
                    searchPanel.scanButton.setVisibility(View.VISIBLE);
                    // 隐藏清空按钮
                    searchPanel.clearButton.setVisibility(View.GONE);
                    // ready is set before searching so the next touch on the input expands the
                    // panel again.
                    searchPanel.ready = true;
                    // 搜索
                    searchPanel.search(searchPanel.searchInput.getText().toString().trim(), true);
                    searchPanel.browser.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            default:
                break;
        }
        // Returning false reports the action as unhandled, so the editor's default handling still
        // runs.
        return false;
    }
}
