/*
 * Reacts to a tap on a saved-article row: in manage mode it flips that row's check; otherwise it
 * asks the hosting NewsActivity to open the article with the row's title, link, origin and nid.
 */
package com.garralia.news.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.garralia.news.NewsActivity;

import java.util.Map;

class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	final CollectionFragment owner;

	CollectionItemClickListener(CollectionFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (owner.adapter.isManageMode()) {
			owner.adapter.toggleItem(position);
		} else {
			Map<String, Object> map = (Map) owner.items
					.get(position);
			((NewsActivity) owner.context).openNewsPage(
					(String) map.get("title"), (String) map.get("link"),
					(String) map.get("origin"), (String) map.get("nid"));
		}
	}
}
