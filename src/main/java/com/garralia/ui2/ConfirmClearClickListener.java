/*
 * Handles the Confirm button of the clear-history dialog: it clears the stored history through the
 * suggestion adapter, dismisses the dialog and returns the search panel to its collapsed state.
 */
package com.garralia.ui2;

import android.view.View;

class ConfirmClearClickListener implements View.OnClickListener {

    // 外部引用
    final ClearHistoryClickListener showListener;

    /*
    * 确认清空历史记录Dialog的点击监听器
    * */
    ConfirmClearClickListener(ClearHistoryClickListener _showListener) {
        super();
        showListener = _showListener;
    }

    @Override
    public void onClick(View v) {
        // 清空记录表格
        showListener.searchPanel.suggestAdapter.clearHistory();
        // 关闭当前Dialog
        showListener.searchPanel.browser.exitDialog.dismiss();
        // 隐藏控件
        showListener.searchPanel.clearButton.setVisibility(View.GONE);
        // Hiding the search button and showing the scan button matches the collapsed layout, and
        // with ready set true below, SearchTouchListener expands the panel again on the next
        // touch.
        showListener.searchPanel.searchButton.setVisibility(View.GONE);
        showListener.searchPanel.scanButton.setVisibility(View.VISIBLE);
        showListener.searchPanel.helperLayout.setVisibility(View.GONE);
        // 切换状态
        showListener.searchPanel.ready = true;
    }
}
