/*
 * Keeps dated string records in two tables of identical layout, flowinfo_table and
 * wifi_info_table, in the database that CollectionsDbHelper opens. open must be called before any
 * other method, since it is the only place db is set; it also creates both tables if they are
 * missing. Each table gets the same insert, update-by-date, delete-all and query methods. These
 * are synchronized on the instance, so calls from several threads on one object don't interleave.
 */
package com.garralia.clean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class TrafficDatabase {

    /**
     * This projection is shared by both tables' queries: _id is column 0, date is 1 and data is 2.
     */
    private static final String[] COLUMNS = {"_id", "date", "data"};

    private CollectionsDbHelper helper;
    private SQLiteDatabase db;

    public TrafficDatabase(Context context) {
        helper = new CollectionsDbHelper(context);
    }

    public TrafficDatabase open() {
        db = helper.getWritableDatabase();
        try {
            // A table-creation error is only printed, and open still returns this, so calls can be
            // chained.
            db.execSQL("create table if not exists flowinfo_table (_id integer primary key autoincrement, date text not null, "
                    + "data text not null);");
            db.execSQL("create table if not exists wifi_info_table (_id integer primary key autoincrement, date text not null, "
                    + "data text not null);");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void close() {
        helper.close();
    }

    public synchronized long insertFlowInfo(String date, String data) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("data", data);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert("flowinfo_table", null, cv);
    }

    public synchronized boolean updateFlowInfo(String oldDate, String newData) {
        ContentValues cv = new ContentValues();
        cv.put("data", newData);
        String[] whereArgs = {String.valueOf(oldDate)};
        // Every row whose date equals oldDate gets newData. False means no row had that date.
        return db.update("flowinfo_table", cv, "date=?", whereArgs) > 0;
    }

    public synchronized boolean deleteAllFlowInfo() {
        return db.delete("flowinfo_table", null, null) > 0;
    }

    public synchronized Cursor queryFlowInfo(String date) {
        String[] whereArgs = {String.valueOf(date)};
        Cursor cursor = db.query("flowinfo_table", COLUMNS, "date=?", whereArgs, null, null, null);
        if (cursor != null) {
            // The cursor is left on its first row so callers can read it directly. With no match,
            // moveToFirst fails and the cursor has no current row.
            cursor.moveToFirst();
        }
        return cursor;
    }

    public synchronized Cursor queryAllFlowInfo() {
        // Unlike the dated query, this cursor starts before the first row, so callers must step
        // through it with moveToNext.
        Cursor cursor = db.query("flowinfo_table", COLUMNS, null, null, null, null, null);
        return cursor;
    }

    public synchronized long insertWifiInfo(String date, String data) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("data", data);
        return db.insert("wifi_info_table", null, cv);
    }

    public synchronized boolean updateWifiInfo(String oldDate, String newData) {
        ContentValues cv = new ContentValues();
        cv.put("data", newData);
        String[] whereArgs = {String.valueOf(oldDate)};
        return db.update("wifi_info_table", cv, "date=?", whereArgs) > 0;
    }

    public synchronized boolean deleteAllWifiInfo() {
        return db.delete("wifi_info_table", null, null) > 0;
    }

    public synchronized Cursor queryWifiInfo(String date) {
        String[] whereArgs = {String.valueOf(date)};
        Cursor cursor = db.query("wifi_info_table", COLUMNS, "date=?", whereArgs, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

}
