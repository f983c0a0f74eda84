/*
 * Records each chosen news item in the fragment's history under the keys that
 * ContentToolItemListener reads back, then shows it.
 */
package com.garralia.news.fragment;

import com.garralia.news.NewsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

class NewsItemCallback implements NewsCallback {
	final ContentFragment owner;

	NewsItemCallback(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onNewsSelected(JSONArray allList, String title, String link,
			String pubDate, String origin) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("allList", allList);
		map.put("title", title);
		map.put("link", link);
		map.put("pubDate", pubDate);
		map.put("source", origin);
		// Always appends at the end, even after stepping back: with 3 entries at index 0, a new
		// item becomes the fourth entry and the others stay.
		owner.history.add(map);
		// Moves historyIndex to the entry just appended at the end.
		owner.historyIndex = owner.history.size() - 1;
		owner.showNews(allList, title, link, pubDate, origin);
	}
}
