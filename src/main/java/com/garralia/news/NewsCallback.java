package com.garralia.news;

import org.json.JSONArray;

/**
 * Receives a chosen news item with its word, url, body and mode strings.
 */
public interface NewsCallback {
    public void onNewsSelected(JSONArray jsonArray, String word, String url, String body, String mode);
}
