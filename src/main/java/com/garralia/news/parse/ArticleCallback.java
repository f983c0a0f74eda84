/*
 * Receives parsed article maps and their count; items is null when the response could not be
 * parsed.
 */
package com.garralia.news.parse;

import java.util.List;

public interface ArticleCallback {
	public void onArticlesParsed(List items, int size);
}
