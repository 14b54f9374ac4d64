/*
 * Creates and upgrades the local SQLite database. It holds tracker URLs with their last request
 * time, cached error and exception messages, and cached ad data with its request time. onCreate
 * builds all four tables. onUpgrade runs when the stored version is below DB_VERSION; it drops and
 * rebuilds the trackers, error and exception tables, which discards their rows.
 */
package com.zendalia.ssp.base.core.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdSQLHelper extends SQLiteOpenHelper {
	public static final String TABLE_ERROR_CACHE = "error_cache";
	public static final String TABLE_EXCEPTION_CACHE = "exception_cache";
	public static final String TABLE_AD_CACHE = "ad_cache";

	private static final String DB_NAME = "nubia_ad.db";
	private static final int DB_VERSION = 4;

	private static final String CREATE_TRACKERS_TABLE =
	"CREATE TABLE IF NOT EXISTS trackers( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "url TEXT NOT NULL , last_request_time TEXT NOT NULL );";

	// 错误信息缓存表
	private static final String CREATE_ERROR_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS error_cache( _id INTEGER PRIMARY KEY AUTOINCREMENT, error_msg TEXT NOT NULL);";

	// 异常信息缓存表
	private static final String CREATE_EXCEPTION_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS exception_cache( _id INTEGER PRIMARY KEY AUTOINCREMENT, exception_msg TEXT NOT NULL);";

	// 缓存广告数据本地表
	private static final String CREATE_AD_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS ad_cache( _id INTEGER UNIQUE, request_time TEXT NOT NULL, ad_cache TEXT NOT NULL );";
	
	/**
	 * The null CursorFactory makes queries use the default cursor.
	 */
	AdSQLHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TRACKERS_TABLE);
		db.execSQL(CREATE_ERROR_CACHE_TABLE);
		db.execSQL(CREATE_EXCEPTION_CACHE_TABLE);
		db.execSQL(CREATE_AD_CACHE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS trackers");
		db.execSQL("DROP TABLE IF EXISTS error_cache");
		db.execSQL("DROP TABLE IF EXISTS exception_cache");

		db.execSQL(CREATE_TRACKERS_TABLE);
		db.execSQL(CREATE_ERROR_CACHE_TABLE);
		db.execSQL(CREATE_EXCEPTION_CACHE_TABLE);
		// ad_cache was not dropped above, so IF NOT EXISTS keeps its rows and only creates the
		// table when the old database lacked it.
		db.execSQL(CREATE_AD_CACHE_TABLE);
	}
}
