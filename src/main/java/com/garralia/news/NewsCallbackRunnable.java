/*
 * Carries a JSON news item with its title, link, date and source. openJsonNewsPage posts it 100 ms
 * after switching to the read tab, and it then delivers them to the activity's newsCallback.
 */
package com.garralia.news;

import org.json.JSONArray;

class NewsCallbackRunnable implements Runnable {
    final NewsActivity activity;
    final JSONArray allList;
    final String title;
    final String link;
    final String pubDate;
    final String source;
    
    NewsCallbackRunnable(NewsActivity newsActivity, JSONArray allList, String title, String link, String pubDate, String source) {
        activity = newsActivity;
        this.allList = allList;
        this.title = title;
        this.link = link;
        this.pubDate = pubDate;
        this.source = source;
    }
    
    @Override
    public void run() {
        activity.newsCallback.onNewsSelected(allList,title,link,pubDate,source);
    }
}
