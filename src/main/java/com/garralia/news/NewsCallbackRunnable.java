package com.garralia.news;

import org.json.JSONArray;

/**
 * Passes a chosen news item to activity.newsCallback. The callback is read when run() executes,
 * 100 ms after posting, not when the runnable is built.
 */
class NewsCallbackRunnable implements Runnable {
    final NewsActivity activity;
    final JSONArray array;
    final String firstString;
    final String secondString;
    final String thirdString;
    final String fourthString;
    
    NewsCallbackRunnable(NewsActivity newsActivity, JSONArray jsonArray, String word, String url, String body, String mode) {
        activity = newsActivity;
        array = jsonArray;
        firstString = word;
        secondString = url;
        thirdString = body;
        fourthString = mode;
    }
    
    @Override
    public void run() {
        activity.newsCallback.onNewsSelected(array,firstString,secondString,thirdString,fourthString);
    }
}
