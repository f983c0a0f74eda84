/*
 * Opens the tapped news item in NewsActivity, passing its allList array and its title, link,
 * pubDate and source strings, all read from the owning fragment's newsItems.
 */
package com.garralia.news.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.garralia.news.NewsActivity;

import java.util.Map;

import org.json.JSONArray;

class NewsItemClickListener implements AdapterView.OnItemClickListener{
	final NewsListFragment owner;
	
	NewsItemClickListener(NewsListFragment fragment) {
		this.owner=fragment;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Each entry must be a Map with all five keys; a missing string key throws on toString().
		Map item = (Map) owner.newsItems.get(position);
		((NewsActivity) owner.context).openJsonNewsPage((JSONArray) item.get("allList"), item.get("title").toString(), item.get("link").toString(),item.get("pubDate").toString(),item.get("source").toString());
	}

}
