/*
 * Dismisses the clear-history confirmation dialog without touching the history, reaching it
 * through the dialog field that ClearHistoryClickListener stored on the browser.
 */
package com.garralia.ui2;

import android.view.View;

class CancelClearClickListener implements View.OnClickListener {
    // 外部引用
    final ClearHistoryClickListener showListener;

    /*
    * 取消清除历史记录的Dialog点击监听器
    * */
    CancelClearClickListener(ClearHistoryClickListener _showListener) {
        super();
        showListener = _showListener;
    }

    @Override
    public void onClick(View v) {
        // 仅仅关闭当前Dialog
        showListener.searchPanel.browser.exitDialog.dismiss();
    }
}
