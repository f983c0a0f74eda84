/*
 * Receives fetched channel JSON, parses it in append mode while a load-more is running, then
 * clears whichever of the refreshing or loadingMore flags was set.
 */
package com.garralia.news.fragment;

import com.garralia.news.network.ResultCallback;

class ChannelLoadListener implements ResultCallback{
	final NewsListFragment owner;
	
	ChannelLoadListener(NewsListFragment fragment) {
		this.owner=fragment;
	}
	
	@Override
	public void onResult(String result) {
		// A null result skips parsing but still clears the flags, so a failed fetch does not block
		// later refresh or load-more gestures.
		if (result !=null) {
			owner.loadChannel(result, owner.loadingMore);
			
		}
		if (owner.refreshing) {
			owner.refreshing=false;
			owner.handler.sendEmptyMessage(0);
		}
		if (owner.loadingMore) {
			owner.loadingMore=false;
			owner.handler.sendEmptyMessage(0);
		}
	}

}
