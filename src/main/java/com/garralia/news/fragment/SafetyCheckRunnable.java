package com.garralia.news.fragment;

import com.garralia.webscan.WebSafetyDetector;

class SafetyCheckRunnable implements Runnable {
	final ContentFragment owner;
	final String url;

	SafetyCheckRunnable(ContentFragment fragment, String url) {
		this.owner = fragment;
		this.url = url;
	}

	@Override
	public void run() {
		// Runs the check on this thread and stores the result in webState, then messages
		// iconHandler.
		owner.webState = WebSafetyDetector.checkWebState(url);
		owner.iconHandler.sendEmptyMessage(0);
	}
}
