/*
 * Confirms stopping the timed reload. If a timer is running, it is cancelled and purged, the
 * floating button is removed, timer is cleared so the next toggle opens the setup dialog, and a
 * toast reports the stop. The dialog is dismissed in every case.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class StopReloadConfirmListener implements View.OnClickListener {
    // 外部计时重载管理对象引用
    final ReloadScheduleManager reloadManager;

    /*
    * ”停止“弹窗点击监听
    * */
    StopReloadConfirmListener(ReloadScheduleManager _manager) {
        super();
        // 获取外围类实例
        reloadManager = _manager;
    }

    @Override
    public void onClick(View v) {
        if (reloadManager.timer != null) {
            // 取消计时器
            reloadManager.timer.cancel();
            reloadManager.timer.purge();
            // 移除浮动按钮
            reloadManager.windowManager.removeView(reloadManager.floatButton);
            reloadManager.timer = null;
            reloadManager.browser.toaster.showToast(reloadManager.browser.resources.getString(R.string.reload_timer_cancel));
        }
        reloadManager.stopDialog.dismiss();
    }
}
