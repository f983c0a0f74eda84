/*
 * On any message, calls finishRefresh(0) on the owner's refreshLayout and clearBadge(0) on the
 * hosting NewsActivity. Returning false lets the Handler run its own handleMessage as well.
 */
package com.garralia.news.fragment;

import android.os.Handler;
import android.os.Message;

import com.garralia.news.NewsActivity;

class TabResetCallback
        implements Handler.Callback {
    final NewsListFragment owner;

    TabResetCallback(NewsListFragment newslistfragment) {
        owner = newslistfragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        owner.refreshLayout.finishRefresh(0);
        ((NewsActivity) owner.context).clearBadge(0);
        return false;
    }
}
