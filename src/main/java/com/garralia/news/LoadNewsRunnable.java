/*
 * Carries a saved article's title, url, origin and file name. openNewsPage posts it 100 ms after
 * switching to the read fragment, and it then calls showSavedNews there.
 */
package com.garralia.news;

class LoadNewsRunnable implements Runnable {
    final NewsActivity activity;
    final String title;
    final String url;
    final String origin;
    final String filename;
    
    LoadNewsRunnable(NewsActivity newsActivity, String title, String url, String origin, String filename) {
        activity = newsActivity;
        this.title = title;
        this.url = url;
        this.origin = origin;
        this.filename = filename;
    }
    @Override
    public void run() {
        activity.readFragment.showSavedNews(title,url,origin,filename);
    }
}
