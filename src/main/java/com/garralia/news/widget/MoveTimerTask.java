/*
 * On each timer tick, posts an empty message to the handler, so the handler's callback does the
 * work on the handler's thread.
 */
package com.garralia.news.widget;

import android.os.Handler;

import java.util.TimerTask;

class MoveTimerTask extends TimerTask {

    final MoveTimer timerOwner;
    private Handler handler;

    public MoveTimerTask(MoveTimer t, Handler h) {
        super();
        timerOwner = t;
        handler = h;
    }

    @Override
    public void run() {
        handler.obtainMessage().sendToTarget();
    }
}
