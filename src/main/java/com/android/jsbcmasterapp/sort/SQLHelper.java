/*
 * Opens jsbc.db at version 1. When the file is first created, it makes the single channel table
 * that ChannelManage reads and writes.
 */
package com.android.jsbcmasterapp.sort;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the user's channels.
 */
public class SQLHelper extends SQLiteOpenHelper {

    /**
     * The table name ChannelManage uses. It must match the name in onCreate's CREATE TABLE
     * statement.
     */
    public static final String TABLE_CHANNEL = "channel";

    public SQLHelper(Context context) {
        super(context, "jsbc.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, channelId TEXT, name TEXT, orderId INTEGER, selected INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
