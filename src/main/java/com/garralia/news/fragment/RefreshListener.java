/*
 * Turns pull-down and pull-up gestures into refresh and load-more requests on the news list,
 * setting the fragment's flag and page before calling loadNews, and ends the gesture at once when
 * no request can start.
 */
package com.garralia.news.fragment;

import android.widget.Toast;

import com.QingBrowser.R;
import com.garralia.news.widget.PullToRefreshLayout;
import com.garralia.news.widget.PullToRefreshListener;

class RefreshListener implements PullToRefreshListener{
	final NewsListFragment owner;
	
	RefreshListener(NewsListFragment fragment) {
		this.owner=fragment;
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (!owner.refreshing && !owner.loadingMore) {
			owner.refreshing=true;
			owner.currentPage= 0;
			owner.loadNews();
		}else {
			// No load will finish this gesture, so it is closed here.
			pullToRefreshLayout.finishRefresh(0);
		}
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!owner.loadingMore && !owner.refreshing) {
			owner.loadingMore=true;
			// The page advances before the bound check, e.g. maxPage 3 and currentPage 3 give 4,
			// no fetch runs, and the counter stays at 4.
			owner.currentPage++;
			// Past maxPage, no fetch is made and news_load_none is shown.
			if (owner.currentPage <= owner.maxPage) {
				owner.loadNews();
			}else {
				owner.loadingMore=false;
				Toast.makeText(owner.context, owner.context.getResources().getString(R.string.news_load_none), Toast.LENGTH_LONG).show();
				pullToRefreshLayout.finishRefresh(0);
			}
		}else {
			pullToRefreshLayout.finishRefresh(0);
		}
		
	}
	
}
