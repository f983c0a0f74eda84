package com.garralia.news.fragment;

import com.garralia.webscan.WebSafetyDetector;

class ContentLoadRunnable implements Runnable {
	final ContentFragment owner;
	final String url;

	ContentLoadRunnable(ContentFragment b, String u) {
		this.owner = b;
		this.url = u;
	}

	@Override
	public void run() {
		// Runs the check on this thread and stores the result in scrollPosition, then messages
		// imageHandler.
		owner.scrollPosition = WebSafetyDetector.checkWebState(url);
		owner.imageHandler.sendEmptyMessage(0);
	}
}
