/*
 * Calls saveArticle on the content fragment reached through the tool-item listener, for running on
 * a worker thread.
 */
package com.garralia.news.fragment;

class SaveArticleRunnable implements Runnable {
	final ContentToolItemListener owner;

	SaveArticleRunnable(ContentToolItemListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		owner.owner.saveArticle();
	}
}
