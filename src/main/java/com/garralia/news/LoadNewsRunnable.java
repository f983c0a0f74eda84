package com.garralia.news;

/**
 * Hands the saved story fields to readFragment.showSavedNews after openNewsPage's 100 ms delay.
 */
class LoadNewsRunnable implements Runnable {
    final NewsActivity activity;
    final String firstString;
    final String secondString;
    final String thirdString;
    final String fourthString;
    
    LoadNewsRunnable(NewsActivity newsActivity, String word, String url, String body, String mode) {
        activity = newsActivity;
        firstString = word;
        secondString = url;
        thirdString = body;
        fourthString = mode;
    }
    @Override
    public void run() {
        activity.readFragment.showSavedNews(firstString,secondString,thirdString,fourthString);
    }
}
