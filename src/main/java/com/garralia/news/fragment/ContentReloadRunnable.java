package com.garralia.news.fragment;

/**
 * Calls saveArticle. ContentToolItemListener starts it on a new thread.
 */
class ContentReloadRunnable implements Runnable {
	final ContentToolItemListener owner;

	ContentReloadRunnable(ContentToolItemListener b) {
		this.owner = b;
	}

	@Override
	public void run() {
		owner.owner.saveArticle();
	}
}
