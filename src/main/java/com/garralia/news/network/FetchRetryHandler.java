/*
 * Runs on the handler's thread after each background fetch finishes. It decides whether to
 * re-issue the request or pass the outcome to the caller's callback, using the retry counter and
 * result stored on the shared fetcher.
 */
package com.garralia.news.network;

import android.os.Handler;
import android.os.Message;

class FetchRetryHandler implements Handler.Callback{
	final NewsFetcher fetcher;
	
	FetchRetryHandler(NewsFetcher owner){
		this.fetcher = owner;
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// A null result means the last attempt produced nothing. Counts 0, 1 and 2 each re-issue
		// the request, and at 3 the callback gets null, so there are four attempts in all.
		if (fetcher.result == null) {
			if (fetcher.retryCount < NewsFetcher.maxRetries) {
				try {
					fetcher.fetch(fetcher.channelId, fetcher.channelName, fetcher.title,
							fetcher.page);
					fetcher.retryCount++;
				} catch (Exception e) {
					fetcher.result = null;
					fetcher.retryCount = 0;
					fetcher.callback.onResult(fetcher.result);
				}
			} else {
				fetcher.result = null;
				fetcher.retryCount = 0;
				fetcher.callback.onResult(fetcher.result);
			}
		} else {
			// The counter is reset on every delivery so the next fetch starts with its full retry
			// budget.
			fetcher.retryCount = 0;
			fetcher.callback.onResult(fetcher.result);
		}
		return false;
	}
}
