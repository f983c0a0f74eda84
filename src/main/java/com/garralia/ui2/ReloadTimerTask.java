/*
 * Runs on the Timer's thread at each period and only posts message 1001 to the manager's Handler,
 * which performs the reload on its own thread.
 */
package com.garralia.ui2;

import java.util.TimerTask;

class ReloadTimerTask extends TimerTask {
    // 外部监听
    final ReloadScheduleClickListener clickListener;

    /*
    * 重载定时器任务
    * */
    ReloadTimerTask(ReloadScheduleClickListener _clickListener) {
        super();
        // 获取外部引用
        clickListener = _clickListener;
    }

    @Override
    public void run() {
        // 发送空消息
        clickListener.reloadManager.handler.sendEmptyMessage(1001);
    }
}
