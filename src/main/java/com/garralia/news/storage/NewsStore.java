/*
 * Wraps a SQLite database with a channel table and a saved-article table, offering inserts,
 * queries and deletes. The database handle is assigned only in open, so open must be called before
 * any other method and close once finished. The data methods are synchronized on the instance.
 */
package com.garralia.news.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garralia.clean.CollectionsDbHelper;

public class NewsStore {
	private static final String[] CHANNEL_PROJECTION = {
			"_id",
			"name" };
	private CollectionsDbHelper helper;
	private SQLiteDatabase db;

	public NewsStore(Context context) {
		helper = new CollectionsDbHelper(context);
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public synchronized long insertChannel(String channelName) {
		ContentValues values = new ContentValues();
		values.put("name",
				channelName);
		return db.insert("news_channel_table", null,
				values);
	}

	/**
	 * Every column is declared not null, so a null argument makes the insert fail and return -1.
	 */
	public synchronized long insertArticle(String title, String link,
			String origin, String nid) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("link", link);
		values.put("origin",
				origin);
		values.put("nid", nid);
		return db.insert("news_article_table", null,
				values);
	}

	/**
	 * Gets a writable database from the helper and creates both tables if absent. A failing
	 * statement is only printed, and the instance is returned so calls can be chained.
	 */
	public NewsStore open() {
		db = helper.getWritableDatabase();
		try {
			db.execSQL("create table if not exists news_channel_table (_id integer primary key autoincrement, name text not null);");
			db.execSQL("create table if not exists news_article_table (_id integer primary key autoincrement, title text not null,origin text not null,link text not null,nid text not null);");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Matches the title exactly and moves the cursor to the first row so callers can read it at
	 * once. With no match the cursor has a count of 0 and sits on no row.
	 */
	public synchronized Cursor queryArticleByTitle(String title) {
		Cursor cursor = db.query(
				"news_article_table",
				new String[] { "_id",
						"title",
						"origin",
						"link",
						"nid" },
				"title=?",
				new String[] { String.valueOf(title) }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Closes the helper, which also closes the database obtained in open.
	 */
	public void close() {
		helper.close();
	}

	public synchronized Cursor queryChannels() {
		return db.query("news_channel_table",
				CHANNEL_PROJECTION, null, null, null, null, null);
	}

	/**
	 * Deletes every article with exactly that title, returning true if at least one row was
	 * removed.
	 */
	public synchronized boolean deleteArticle(String title) {
		return db.delete("news_article_table",
				"title=?",
				new String[] { String.valueOf(title) }) > 0;
	}

	/**
	 * Empties the channel table, returning false if it already held no rows.
	 */
	public synchronized boolean deleteAllChannels() {
		return db.delete("news_channel_table", null,
				null) > 0;
	}

	public synchronized Cursor queryArticles() {
		return db
				.query("news_article_table",
						new String[] {
								"_id",
								"title",
								"origin",
								"link",
								"nid" },
						null, null, null, null, null);
	}

}
