/*
 * A single shared instance hands one writable database to all callers and keeps a reference count.
 * The first openDatabase opens it through AdSQLHelper, and the closeDatabase that brings the count
 * back to zero closes it. Each open needs one matching close.
 */
package com.zendalia.ssp.base.core.report.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.ssp.base.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	private AtomicInteger refCount = new AtomicInteger();
	private SQLiteDatabase database;
	private static SQLiteOpenHelper helper;
	private static DatabaseManager instance;

	private DatabaseManager() {
		helper = new AdSQLHelper(Utils.getContext());
	}

	// shared singleton instance
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}

		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (refCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// After two opens and one close the count is 1, so the database stays open.
		if (refCount.decrementAndGet() == 0) {
			if (database != null) {
				database.close();
			}
		}
	}
}
