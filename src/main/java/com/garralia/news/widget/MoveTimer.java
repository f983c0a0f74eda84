package com.garralia.news.widget;

import android.os.Handler;

import java.util.Timer;

class MoveTimer {

    private Timer timer;
    private MoveTimerTask moveTask;
    private Handler handler;
    final PullToRefreshLayout pullLayout;

    public MoveTimer(PullToRefreshLayout p, Handler h) {
        pullLayout = p;
        handler = h;
        timer = new Timer();
    }

    /**
     * This cancels only the task; the Timer thread stays alive so startTimer can reuse it.
     */
    public void stopTimer() {
        if (moveTask != null) {
            moveTask.cancel();
            moveTask = null;
        }
    }

    /**
     * Any running task is cancelled first, so only one task posts ticks. The first tick fires at
     * once, then every period milliseconds.
     */
    public void startTimer(long period) {
        if (moveTask != null) {
            moveTask.cancel();
            moveTask = null;
        }
        moveTask = new MoveTimerTask(this, handler);
        timer.schedule(moveTask, 0L, period);
    }
}
