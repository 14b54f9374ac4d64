/*
 * Provides one process-wide SQLite database, "neopush.db", at schema version 8 with three tables:
 * messages, a message-retraction table and a per-user switch table. Callers get the singleton and
 * call openDatabase to receive a shared writable handle. Each openDatabase call is paired with
 * closeDatabase, and a reference counter opens the handle on the first open and closes it when the
 * count falls back to zero. The nested open helper builds the schema on first creation and
 * rebuilds or extends it when the stored version differs.
 */
package cn.dradaria.neopush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dradaria.neopush.commons.NeoLog;

import java.util.concurrent.atomic.AtomicInteger;

class DatabaseHelper {
	private static final String TAG = "DatabaseHelper";
	private static DatabaseHelper mInstance;
	public static final String MESSAGE_TABLE_NAME = "messages";
	public static final String MESSAGE_TABLE_DPL = "msg_dpl";
	public static final String MESSAGE_TABLE_SWITCH = "msg_switch";

	private static final String DATABASE_NAME = "neopush.db";
	/**
	 * Changing this makes the platform call onUpgrade or onDowngrade on next open; onUpgrade only
	 * acts when the target equals this value.
	 */
	private static final int DATABASE_VERSION = 8;

	private OpenHelper mOpenHelper;
	private SQLiteDatabase mDatabase;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private DatabaseHelper(Context context) {
		if (mOpenHelper != null) {
			mOpenHelper.close();
		}

		mOpenHelper = new OpenHelper(context, DATABASE_NAME);
	}

	/**
	 * The first context passed in builds the instance; contexts passed in later calls are not
	 * used.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			synchronized (DatabaseHelper.class) {
				mInstance = new DatabaseHelper(context);
			}
		}
		return mInstance;
	}

	/**
	 * Only the call that moves the count from 0 to 1 fetches the database; later callers get the
	 * same handle. Example: three opens then two closes leave the count at 1 and the handle open.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			mDatabase = mOpenHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// Closes the shared handle only when the last outstanding open has been matched.
		if(mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds the messages and retraction tables, then the switch table, which is created
			// on its own so upgrades can add it alone.
			createAllTables(db);
			createMsgSwtTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			NeoLog.d(TAG, "Upgrading DB from version : " + oldVersion+ " to "+ newVersion);
			// Example: from version 7, existing message and retraction rows are kept and only the
			// switch table is added. From any other older version, all three tables are dropped
			// and rebuilt empty.
			if(newVersion == DATABASE_VERSION) {
				if(oldVersion != 7) {
					dropAllTables(db);
					createAllTables(db);
				}
				createMsgSwtTable(db);
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			NeoLog.d(TAG, "onDowngrade DB from version : " + oldVersion+ " to "+ newVersion);
			// A downgrade discards every stored row and rebuilds all three tables.
			dropAllTables(db);
			createAllTables(db);
			createMsgSwtTable(db);
		}

		private void dropAllTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_DPL);
			db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_SWITCH);
		}

		private void createAllTables(SQLiteDatabase db) {
			// 消息表
			createMessageTable(db);
			//消息撤回表
			createMsgDplTable(db);
		}
		/**
		 * 创建消息注册表
		 */
		public void createMsgSwtTable(SQLiteDatabase db){
			// IF NOT EXISTS lets this run during upgrade without failing when the table is already
			// present.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE_SWITCH + "("
					+ "_id" + " INTEGER PRIMARY KEY autoincrement,"
					+ "user_id"	+ " TEXT,"
					+ "switch"   + " INTEGER);");
		}
		/**
		 * 创建消息删除表
		 */
		public void createMsgDplTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE_DPL + "("
							+ "_id" + " INTEGER PRIMARY KEY autoincrement,"
							+ "message_id" + " LONG NOT NULL,"
							+ "et" + " LONG,"
							+ "st" + " LONG,"
							+ "package_name" + " TEXT,"
							+ "dpl" + " TEXT);");
		}

		/**
		 * 创建消息表
		 */
		public void createMessageTable(SQLiteDatabase db){
			db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE_NAME	+ "("
					+ "_id"		+ " INTEGER PRIMARY KEY autoincrement,"
					+ "message_id" + " LONG NOT NULL,"
					+ "insert_time" + " LONG,"
					+ "actual_notify_id" + " LONG,"
					+ "message_sub_type" + " INTEGER,"
					+ "content" + " TEXT,"
					+ "title" + " TEXT,"
					+ "description" + " TEXT,"
					+ "notify_id" + " INTEGER,"
					+ "notify_type" + " INTEGER,"
					+ "package_name" + " TEXT,"
					+ "show_time"	+ " LONG,"
					+ "overdate_time" + " LONG,"
					+ "spec_msg" + " INTEGER,"
					+ "has_notified" + " INTEGER,"
					+ "has_clicked" + " INTEGER,"
					+ "has_passthroughed" + " INTEGER,"
					+ "extra" + " TEXT);");
		}


		private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion >= newVersion) {
				return;
			}
			upgradeTables(db, oldVersion + 1, newVersion);
		}
	}


}
