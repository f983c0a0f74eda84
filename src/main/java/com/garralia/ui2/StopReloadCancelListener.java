/*
 * Closes the stop-reload dialog and leaves the timer and the floating button running.
 */
package com.garralia.ui2;

import android.view.View;

class StopReloadCancelListener implements View.OnClickListener {
    // 外部管理器引用
    final ReloadScheduleManager reloadManager;

    /*
    * 关闭弹窗点击事件
    * */
    StopReloadCancelListener(ReloadScheduleManager _manager) {
        super();
        // 获取外围引用
        reloadManager = _manager;
    }

    @Override
    public void onClick(View v) {
        // 仅仅关闭Dialog
        reloadManager.stopDialog.dismiss();
    }
}
