/*
 * Opens the local SQLite database that holds a single account table, keyed by user name, which
 * UserManager uses to remember logins.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存的账号
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String TABLE_ACCOUNT = "account";
    private static final String DB_NAME = "union_sdk.db";
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The user_name primary key lets UserManager update by name and insert only when no row
        // exists; last_login holds milliseconds from System.currentTimeMillis.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (user_name TEXT PRIMARY KEY, password TEXT, uid TEXT, last_login INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
