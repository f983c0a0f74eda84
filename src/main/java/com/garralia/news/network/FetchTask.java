/*
 * Background job that sends one news request with the given channel, title and page plus fixed
 * options. It stores the raw response string on the fetcher, then signals the fetcher's handler so
 * the retry logic runs on that handler's thread.
 */
package com.garralia.news.network;

import com.c.a.c;

class FetchTask implements Runnable {
	final String channelId;
	final String channelName;
	final String title;
	final String page;
	final NewsFetcher fetcher;

	FetchTask(NewsFetcher owner, String channelId, String channelName,
			String title, String page) {
		this.fetcher = owner;
		this.channelId = channelId;
		this.channelName = channelName;
		this.title = title;
		this.page = page;
	}

	@Override
	public void run() {
		// The endpoint can be overridden through the qing.news.url system property.
		c network = new c(System.getProperty("qing.news.url", "https://route.showapi.com/109-35"),
				"YOUR_SHOWAPI_APP_ID", "YOUR_SHOWAPI_SECRET");
		network.a("channelId", channelId);
		network.a("channelName", channelName);
		network.a("title", title);
		network.a("page", page);
		network.a("needContent", "0");
		network.a("needHtml", "0");
		network.a("needAllList", "1");
		network.a("maxResult", "20");
		// The result must be written before the message is sent, because the handler reads
		// fetcher.result when it handles the message.
		fetcher.result = network.i();
		fetcher.handler.sendEmptyMessage(0);
	}
}
