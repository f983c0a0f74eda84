/*
 * Handles clicks on the floating reload button by rebuilding the stop dialog and then showing it;
 * initStopDialog must run first because showStopDialog fills the views it creates.
 */
package com.garralia.ui2;

import android.view.View;

class FloatingButtonClickListener implements View.OnClickListener {
    // 外部监听实例
    final ReloadScheduleClickListener clickListener;

    /*
    * 停止按钮监听器
    * */
    FloatingButtonClickListener(ReloadScheduleClickListener _clickListener) {
        super();
        // 获取外围引用
        clickListener = _clickListener;
    }

    @Override
    public void onClick(View v) {
        clickListener.reloadManager.initStopDialog();
        clickListener.reloadManager.showStopDialog();
    }
}
