/*
 * For any message, this Handler callback sets the layout to state 5 and then calls
 * finishRefreshing. Returning false lets the Handler's own handleMessage run as well.
 */
package com.garralia.news.widget;

import android.os.Handler;
import android.os.Message;

class RefreshFinishCallback implements Handler.Callback {

    final PullToRefreshLayout pullLayout;

    RefreshFinishCallback(PullToRefreshLayout p) {
        pullLayout = p;
    }

    @Override
    public boolean handleMessage(Message msg) {
        pullLayout.setState(5);
        pullLayout.finishRefreshing();
        return false;
    }
}
