/*
 * Creates and upgrades the SQLite database file. It holds a game table of values with a priority
 * and an audit table of event counts per account and day. onCreate runs when the file does not
 * exist yet; onUpgrade runs when the stored version is below DATABASE_VERSION.
 */
package com.dradaria.da.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite 数据库帮助类，负责建表和升级
 */
public class ReYunDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 2;
    /**
     * The file name on disk; changing it opens a separate, empty database.
     */
    static final String DATABASE_NAME = "NubiaDa.db";

    public ReYunDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS game(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB, priority INTEGER);");

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, count INTEGER, timestamp INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 2 get the audit table added; IF NOT EXISTS makes this a no-op
        // when it already exists, and game is left untouched.
        if (oldVersion < 2) {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, count INTEGER, timestamp INTEGER);");
        }
    }
}
