/*
 * Opens the "collections" SQLite database at version 1 for CollectionsDao. onCreate creates no
 * tables, because CollectionsDao.open() creates them with create-if-not-exists statements every
 * time it runs.
 */
package com.garralia.clean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionsDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public CollectionsDbHelper(Context context) {
        super(context, "collections", null, DATABASE_VERSION);
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
        // No need to create tables here

    }

    /**
     * This runs only when DATABASE_VERSION is raised above the stored version. It drops the listed
     * tables and calls the empty onCreate, so all saved rows are lost and the tables reappear only
     * on the next CollectionsDao.open().
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**
         * 删除原有的表 （如果存在的话）
         */

        db.execSQL("drop table if exists " + "bookmarktable");
        db.execSQL("drop table if exists " + "historytable");
        db.execSQL("drop table if exists " + "inputhistory_table");
        db.execSQL("drop table if exists " + "flowinfo_table");
        db.execSQL("drop table if exists " + "wifi_info_table");
        db.execSQL("drop table if exists " + "save_task_table");
        db.execSQL("drop table if exists " + "referral_link_table");


        /**
         * 调用 onCreate
         *
         */
        onCreate(db);
    }
}
