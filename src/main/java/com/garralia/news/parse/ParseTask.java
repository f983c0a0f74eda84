/*
 * Turns the pagebean object of a news response into a list of maps, one per article, on a
 * background thread. It then passes the list and its size to the listener held by the
 * ArticleListParser that started it.
 */
package com.garralia.news.parse;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ParseTask extends
		AsyncTask<JSONObject, Integer, List> {

	final ArticleListParser owner;

	ParseTask(ArticleListParser owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Only the first argument is read, and articles with an empty allList array are skipped. Each
	 * kept map holds allList, pubDate, title, link, source, havePic and imageurls, with imageurls
	 * null when havePic is false. A missing or mistyped field stops the loop and returns what was
	 * collected so far, so a failure at the third article yields at most the first two.
	 */
	protected List parseItems(JSONObject... pageBean) {
		JSONArray contentlist = null;
		JSONObject content = null;
		List results = new ArrayList();
		try {
			contentlist = pageBean[0].getJSONArray("contentlist");
			if (contentlist != null) {
				for (int i = 0; i < contentlist.length(); i++) {
					content = (JSONObject) contentlist.opt(i);
					if (content.getJSONArray("allList").length() != 0) {
						Map item = new HashMap();
						item.put("allList", content.getJSONArray("allList"));
						item.put("pubDate", content.getString("pubDate"));
						item.put("title", content.getString("title"));
						item.put("link", content.getString("link"));
						item.put("source", content.getString("source"));
						item.put("havePic", content.getBoolean("havePic"));
						if (content.getBoolean("havePic")) {
							item.put("imageurls",
									content.getJSONArray("imageurls"));
						} else {
							item.put("imageurls", null);
						}
						results.add(item);
					}
				}
			}
		} catch (Exception e) {
			return results;
		}
		return results;
	}

	@Override
	protected void onPostExecute(List items) {
		// Runs on the main thread after doInBackground; items is a list here, because parseItems
		// returns one on every path.
		owner.listener.onArticlesParsed(items, items.size());
	}

	@Override
	protected List doInBackground(JSONObject... params) {
		return parseItems(params);

	}
}
