/*
 * Callbacks that receive the PullToRefreshLayout itself when a refresh or a load-more action is
 * triggered.
 */
package com.garralia.news.widget;

public interface PullToRefreshListener {
    /**
     * 刷新操作
     */
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    /**
     * 加载操作
     */
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

}
