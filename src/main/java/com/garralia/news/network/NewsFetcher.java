/*
 * Starts a news request on a new thread and holds the state that FetchTask and FetchRetryHandler
 * share: the request parameters, the last result, the retry count and the callback.
 */
package com.garralia.news.network;

import android.os.Handler;

public class NewsFetcher {
	/**
	 * The Handler binds to the Looper of the thread that constructs this object, so construction
	 * must happen on a thread with a Looper, and the callback runs there.
	 */
	Handler handler = new Handler(new FetchRetryHandler(this));
	ResultCallback callback;
	int retryCount = 0;
	static int maxRetries = 3;
	String result = null;
	String channelId;
	String channelName;
	String title;
	String page;

	/**
	 * Must be set before fetch, because the handler calls it on every delivered outcome.
	 */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void fetch(String channelId, String channelName, String title,
			String page) {
		// The parameters are stored so the retry handler can repeat the same request.
		this.channelId = channelId;
		this.channelName = channelName;
		this.title = title;
		this.page = page;
		this.result = null;
		new Thread(new FetchTask(this, channelId, channelName, title, page))
				.start();
	}

}
