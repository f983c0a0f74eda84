/*
 * Wraps the WebBG activity's showFirstStartTips call as a Runnable that can be posted or
 * scheduled.
 */
package com.garralia.ui2;

/**
 * 显示首次使用提示的任务
 *
 */
class WebBgTipsRunnable implements Runnable {
    final WebBG activity;

    WebBgTipsRunnable(WebBG owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        activity.showFirstStartTips();
    }
}
