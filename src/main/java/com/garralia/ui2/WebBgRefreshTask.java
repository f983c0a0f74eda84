package com.garralia.ui2;

/**
 * 显示首次使用提示的任务
 *
 */
class WebBgRefreshTask implements Runnable {
    final WebBG activity;

    WebBgRefreshTask(WebBG owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        // Calls showFirstStartTips on whichever thread runs this Runnable.
        activity.showFirstStartTips();
    }
}
