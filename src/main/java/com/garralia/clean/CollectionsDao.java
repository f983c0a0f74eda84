/*
 * Stores browser data in a SQLite database that it gets through CollectionsDbHelper: bookmarks,
 * browsing history, typed search keywords, download tasks and referral links. Callers must call
 * open() before any other method, because open() sets the database field and creates any missing
 * tables; close() releases the database again. Inserts return the row id from
 * SQLiteDatabase.insert, which is -1 on failure. Deletes and updates return true only when at
 * least one row changed. Lookups by key move their cursor to the first row, while the list queries
 * return cursors positioned before the first row. The bookmark and keyword methods select by _id
 * when the id is positive and otherwise by title text.
 */
package com.garralia.clean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类：
 * 插入、删除、更新、查询
 */


public class CollectionsDao {

    private CollectionsDbHelper dbHelper;
    /**
     * Null until open() runs, so calling any data method first throws NullPointerException.
     */
    private SQLiteDatabase database;
    private Context context;

    public CollectionsDao(Context context) {
        this.context = context;
        dbHelper = new CollectionsDbHelper(this.context);
    }

    /**
     * Returns this so that construction and opening can be chained.
     */
    public CollectionsDao open() {
        database = dbHelper.getWritableDatabase();
        /**
         * 数据库中若没有这几张表，则创建，若表存在，则不做修改
         * 书签表： 3个字段  1、id （long 类型 自动增长,主键 ）   2、webtitle（String）  3、website（String）
         * 历史记录表： 4个字段  1、id （long 类型 自动增长,主键 ）   2、date（String) 3、webtitle（String）  4、website（String）
         * 输入关键字表： 2个字段 1、id（long类型，自动增长，主键） 2、webtitle（String）
         * Referral_link 表：  1、id(long类型，自动自增，主键) 2、url(String类型)  3、name(String 类型) 4、source(String 类型)
         *
         */
        try{
        // The "if not exists" clause makes repeated open() calls harmless, because existing tables
        // and their rows are kept.
        database.execSQL("create table if not exists bookmarktable (_id integer primary key autoincrement, webtitle text not null, website text not null);");

        database.execSQL("create table if not exists inputhistory_table (_id integer primary key autoincrement, webtitle text not null);");

        database.execSQL("create table if not exists autoinfo_table (_id integer primary key autoincrement, webtitle text not null, website text not null);");

        database.execSQL("create table if not exists save_task_table (_id integer primary key autoincrement, filepath text not null,url text not null,filename text not null,filesize text not null,progress text not null);");

        database.execSQL("create table if not exists historytable (_id integer primary key autoincrement, date text not null,webtitle text not null, website text not null);");

        database.execSQL("create table if not exists referral_link_table (_id integer primary key autoincrement, url text not null,name text not null,source text not null);");
        }
        catch (SQLException e) {

            // A failed CREATE is only logged: the statements after it in the try block are
            // skipped, and open() still returns normally.
            e.printStackTrace();

                       }

        return this;
    }

    /**
     * @param date
     *            格式化的日期
     * @param title
     *            网页标题
     * @param website
     *            网址
     * @return
     */
    public long insertHistory(String date, String title, String website) {
        // Each call adds a new row, even when the same website is already in the history; the date
        // is stored as whatever string the caller formatted.
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("webtitle", title);
        values.put("website", website);
        return database.insert("historytable",
                null, values);
    }

    /**
     *
     * @param fileName
     *            待下载的文件名如 mian.apk
     * @param filePath
     *            待下载的文件路径如 /sdcard/mina.apk
     * @param url
     *            url
     * @param fileSize
     *            待下载文件大小
     * @param fileProgress
     *            当前已下载文件大小
     * @return
     */
    public long insertSaveTask(String fileName, String filePath, String url,
            String fileSize, String fileProgress) {
        // Sizes and progress are stored as text; updateSaveTask and querySaveTaskByUrl later find
        // the row by its url.
        ContentValues values = new ContentValues();
        values.put("filename", fileName);
        values.put("filepath", filePath);
        values.put("url", url);
        values.put("filesize", fileSize);
        values.put("progress",
                fileProgress);
        return database.insert("save_task_table",
                null, values);
    }

    /**
     * 从数据库删除 历史记录
     *
     * @param website
     *            对应 historytable 中 website 字段的url
     * @return true/false
     */
    public boolean deleteHistoryByWebsite(String website) {
        // Removes every history row with exactly this website. Because String.valueOf turns null
        // into the text "null", a null argument matches that literal text instead of throwing.
        return database.delete("historytable",
                "website=?",
                new String[] { String.valueOf(website) }) > 0;
    }

    public long insertInputHistory(String title) {
        // 一个字段：关键字
        ContentValues values = new ContentValues();
        values.put("webtitle", title);
        return database.insert("inputhistory_table",
                null, values);
    }

    public boolean deleteInputHistory(long id, String title) {
        // A positive id deletes that single row; an id of 0 or below falls back to the title, so
        // deleteInputHistory(0, "news") removes every "news" row.
        return id > 0 ? database.delete("inputhistory_table",
                "_id=" + id, null) > 0
                : database.delete("inputhistory_table",
                        "webtitle=?",
                        new String[] { String.valueOf(title) }) > 0;

    }

    /**
     * 清除输入记录
     */
    public boolean clearInputHistory() {
        // A null where clause deletes all rows; the result is false if the table was already
        // empty.
        return database.delete("inputhistory_table",
                null, null) > 0;
    }

    /**
     * The referral-link methods are synchronized on this DAO instance, so calls from different
     * threads on it run one at a time.
     */
    public synchronized long insertReferralLink(String url,String name, String source){
        //参数显示，url、名称和来源
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("name", name);
        values.put("source", source);
        return database.insert("referral_link_table",
                null, values);
    }

    public synchronized boolean deleteReferralLinkByName(String name) {
        return database.delete("referral_link_table",
                "name=?",
                new String[] { String.valueOf(name) }) > 0;
    }

    public synchronized Cursor queryReferralLinkByName(String name) {

        // Matches the name exactly and may return several rows when names repeat.
        Cursor cursor = database.query("referral_link_table",
                new String[] { "_id",
                        "url",
                        "name",
                        "source"  }, "name=?", new String[]{String.valueOf(name)}, null, null, null
                        );
		// With no match the cursor is empty, and moveToFirst returns false; callers must check
		// getCount() before reading columns.
		if (cursor != null) {
			cursor.moveToFirst();
		}
        return cursor;
    }

    public synchronized boolean clearReferralLinks() {
        return database.delete("referral_link_table",
                null, null) > 0;
    }

    public synchronized Cursor queryAllReferralLinks() {
		// No ordering is given, and the caller must move the cursor before reading a row.
		return database.query("referral_link_table", new String[] {
                "_id",
                "url",
                "name",
				"source" }, null, null, null,
				null, null);
	}




    /**
     * Duplicates are allowed, so saving the same page twice creates two rows with different _id
     * values.
     */
    public long insertBookmark(String title, String website) {

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("webtitle", title);
        values.put("website", website);

        // Insert the new row, returning the primary key value of the new row
        return database.insert("bookmarktable",
                null, values);
    }

    public boolean deleteBookmark(long id, String title) {
        // Follows the same id-or-title rule as deleteInputHistory: an id of 0 or below deletes
        // every bookmark with that title.
        return id > 0 ? database.delete("bookmarktable",
                "_id=" + id, null) > 0
                : database.delete("bookmarktable",
                        "webtitle=?",
                        new String[] { String.valueOf(title) }) > 0;
    }

    public boolean updateBookmark(long id, String title, String url,
            String oldtitle) {
        ContentValues args = new ContentValues();
        args.put("webtitle", title);
        args.put("website", url);
        // Both columns are overwritten. Without a positive id, every bookmark whose title equals
        // oldtitle is rewritten, not just one.
        return id > 0 ? database.update("bookmarktable",
                args, "_id=" + id, null) > 0
                : database.update("bookmarktable", args,
                        "webtitle=?",
                        new String[] { String.valueOf(oldtitle) }) > 0;
    }

    public boolean deleteSaveTaskByUrl(String url) {
        return database.delete("save_task_table",
                "url=?",
                new String[] { String.valueOf(url) }) > 0;
    }

    /**
     * The url is the key and is not changed; every row with that url gets the new path, name, size
     * and progress. The result is false when no row has that url.
     */
    public boolean updateSaveTask(String fileName, String filePath,
            String url, String fileSize, String fileprogress) {
        ContentValues updatevalues = new ContentValues();
        updatevalues.put("filepath", filePath);
        updatevalues.put("filename", fileName);
        updatevalues.put("filesize", fileSize);
        updatevalues.put("progress",
                fileprogress);
        return database.update("save_task_table",
                updatevalues, "url=?",
                new String[] { String.valueOf(url) }) > 0;
    }

    public Cursor querySaveTaskByUrl(String url) {
        // The cursor is positioned on the first matching row; it is empty when no task has this
        // url.
        Cursor cursor = database.query(
                "save_task_table",
                new String[] { "_id",
                        "filepath",
                        "url",
                        "filename",
                        "filesize",
                        "progress" },
                "url=?",
                new String[] { String.valueOf(url) }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor queryAllSaveTasks() {
        return database.query("save_task_table",
                new String[] { "_id",
                        "filepath",
                        "url",
                        "filename",
                        "filesize",
                        "progress" },
                null, null, null, null, null);
    }

    public boolean clearSaveTasks() {
        return database.delete("save_task_table",
                null, null) > 0;
    }

    public Cursor queryBookmark(long id, String title) {
        // By id, a DISTINCT query on the primary key returns at most one row; otherwise every
        // bookmark with that exact title is returned.
        Cursor cursor = id > 0 ? database.query(true,
                "bookmarktable", new String[] {
                        "_id",
                        "webtitle",
                        "website" },
                "_id=" + id, null, null,
                null, null, null) : database.query(
                "bookmarktable", new String[] {
                        "_id",
                        "webtitle",
                        "website" },
                "webtitle=?",
                new String[] { String.valueOf(title) }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor queryBookmarks() {

        return database.query("bookmarktable",
                new String[] { "_id",
                        "webtitle",
                        "website" }, null, null,
                null, null, null);
    }

    public Cursor queryInputHistory(long id, String title) {

        // Follows the same id-or-title selection as queryBookmark, applied to the keyword table.
        Cursor cursor = id > 0 ? database.query(true,
                "inputhistory_table", new String[] {
                        "_id",
                        "webtitle" },
                "_id=" + id, null,
                null, null, null, null) : database.query(
                "inputhistory_table", new String[] {
                        "_id",
                        "webtitle" },
                "webtitle=?",
                new String[] { String.valueOf(title) }, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor queryAllInputHistory() {
        return database.query("inputhistory_table",
                new String[] { "_id",
                        "webtitle" }, null,
                null, null, null, null);
    }

    /**
     * This column order fixes the cursor indexes that callers use: 0 _id, 1 date, 2 webtitle, 3
     * website.
     */
    private static final String[] historyColumns = new String[] {
            "_id",
            "date",
            "webtitle",
            "website" };

    /**
     * No ORDER BY is given, so callers that need newest-first must sort the rows themselves.
     */
    public Cursor queryHistory() {
        return database.query("historytable",
                historyColumns, null, null, null, null, null);
    }

    /**
     * Closes the helper's database; open() has to run again before this DAO can be used.
     */
    public void close() {
        dbHelper.close();
    }

    public boolean clearHistory() {
	 	return database.delete("historytable", null, null) > 0;
    }

}
