/*
 * Reads every saved article from the database on a worker thread and adds each row to the
 * fragment's items as a map of title, link, origin and nid. It then closes the cursor and the
 * database and signals loadHandler.
 */
package com.garralia.news.fragment;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

class CollectionLoadRunnable implements Runnable {
	final CollectionFragment owner;

	CollectionLoadRunnable(CollectionFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		owner.db.open();
		Cursor cursor = owner.db.queryArticles();
		while (cursor.moveToNext()) {
			Map map = new HashMap<Object, Object>();
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("link", cursor.getString(cursor.getColumnIndex("link")));
			map.put("origin", cursor.getString(cursor.getColumnIndex("origin")));
			map.put("nid", cursor.getString(cursor.getColumnIndex("nid")));
			owner.items.add(map);
		}
		cursor.close();
		owner.db.close();
		owner.loadHandler.sendEmptyMessage(0);
	}
}
