package com.garralia.news;

import org.json.JSONArray;

/**
 * Receives a chosen news item with its paragraphs and pictures, title, link, date and source.
 */
public interface NewsCallback {
    public void onNewsSelected(JSONArray allList, String title, String link, String pubDate, String source);
}
