/*
 * Stores analytics data in a local SQLite file: the game and track tables queue JSON blobs, and
 * the audit table counts events per account, local day and event name. One shared instance comes
 * from getInstance, and open must be called before reads and writes. openCount pairs each open
 * with a release, and the file closes when the count drops to zero. Most operations check that the
 * database is open and log instead of touching it, returning -1 or null. recordAudit increments
 * the count for the current local day, loadAuditRecords folds those rows into one map per account
 * and day, and loadRecords returns row ids and parsed values index by index.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReyunDatabase
{
	/**
	 * Non-static so it can read the outer instance's file name and version fields.
	 */
	public class OpenHelper extends SQLiteOpenHelper
	{
		public OpenHelper(Context context)
		{
			super(context, dbFileName, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// game and track share one layout; value holds JSON text decoded by parseJson, and
			// game's priority is compared as seconds in deleteExpiredGames.
			db.execSQL("CREATE TABLE IF NOT EXISTS game(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB, priority INTEGER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS track(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB, priority INTEGER);");
			// The schema does not make account_id, day and event_name unique; recordAudit keeps
			// one row per triple by updating an existing one.
			db.execSQL("CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, count INTEGER, timestamp INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}
	}

	/**
	 * ids.get(k) is the _id of the row whose parsed value sits at index k of values.
	 */
	public class QueryResult
	{
		public ArrayList<String> ids;
		public JSONArray values;
		
		public QueryResult(){}

		public QueryResult(ArrayList<String> idList, JSONArray valueArray)
		{
			ids = idList;
			values = valueArray;
		}
		
		/**
		 * Removes the first matching id and the value at the same index, keeping both aligned; an
		 * unknown id changes nothing. For ids [4, 7, 9], removeId("7") finds index 1, leaving ids
		 * [4, 9] and values rebuilt from elements 0 and 2.
		 */
		public void removeId(String id)
		{
			int i = 0;
			int j = -1;
			int index = -1;
			for (int k = 0; k < ids.size(); k++){
				String tmp = ids.get(k);
				if (tmp.equals(id)){
					index = k;
					break;
				}
			}
			if(index != j){
				ids.remove(index);
				ArrayList<Object> kept = new ArrayList<Object>();
				try
				{
					for (i = 0; i < values.length(); i++){
						if(index != i)
							kept.add(values.get(i));
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				values = new JSONArray(kept);
			}
		}
	}

	public final String gameTable = "game";
	public final String trackTable = "track";
	public final String auditTable = "audit";
	public static ReyunDatabase instance = null;
	public final String dbName = "ReyunDB";
	public final int dbVersion = 1;
	public final String dbFileName = "Reyun.db";
	public OpenHelper helper;
	public SQLiteDatabase database;
	/**
	 * Only the Context constructor sets helper and this counter; the no-argument constructor
	 * leaves both null.
	 */
	public AtomicInteger openCount;

	public ReyunDatabase()
	{
	}
	
	public ReyunDatabase(Context context)
	{
		helper = new OpenHelper(context);
		openCount = new AtomicInteger();
	}

	/**
	 * Joins the lines of the bytes without line breaks and parses them as one JSON object; null
	 * input or a parse failure returns null.
	 */
	private JSONObject parseJson(byte[] bytes)
	{
		JSONObject json = null;
		if (bytes != null){
			InputStream input = new ByteArrayInputStream(bytes);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input), 8192);
			StringBuffer buffer = new StringBuffer();
			while (true){
				try{
					String line = reader.readLine();
					if (line == null){
						json = new JSONObject(buffer.toString());
						break;
					}
					buffer.append(line);
				}
				catch (IOException e){
					e.printStackTrace();
					break;
				}
				catch (Exception e){
					e.printStackTrace();
					break;
				}
			}
			try{
				reader.close();
			}
			catch (IOException e){
				e.printStackTrace();
			}
			try
			{
				input.close();
			}
			catch (IOException e){
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance.
	 */
	public static synchronized ReyunDatabase getInstance(Context context)
	{
		if (instance == null){
			instance = new ReyunDatabase(context);
		}
		return instance;
	}

	/**
	 * Returns null, after logging, when the database is not open.
	 */
	private synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		if (table == null)
			throw new IllegalArgumentException("tableName:" + null);
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else
			cursor = database.query(table, columns, selection, selectionArgs, null, null, orderBy);
		return cursor;
	}
	
	// Day number counted in the default time zone
	private long toEpochDay(long timestamp){
		// The zone offset is added before integer division so days turn over at local midnight:
		// 82,800,000 ms (23:00 UTC on day 0) with a +3,600,000 ms offset gives 86,400,000 /
		// 86,400,000 = day 1.
		return (timestamp+TimeZone.getDefault().getOffset(timestamp))/TimeUnit.DAYS.toMillis(1);
	}
	
	/**
	 * Sets count and timestamp on the row for the account, day and event; returns the number of
	 * rows changed, or -1 if the database is closed.
	 */
	private synchronized int updateAudit(String eventName, String accountId, long timestamp, long count, long day) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		values.put("timestamp", timestamp);
		return update("audit", values, "account_id=? and day=? and event_name=?", new String[]{accountId, String.valueOf(day), eventName});
	}

	public synchronized void release()
	{
		// The counter only drops while the database is open, and the file closes just when it
		// reaches zero, so every open needs its own release.
		if ((database != null) && (database.isOpen()) && (openCount.decrementAndGet() == 0))
			database.close();
	}

	/**
	 * Returns the deleted row count, or -1 when closed; a null table name throws.
	 */
	public synchronized int deleteRows(String table, String whereClause, String[] whereArgs){
		int deleted = -1;
		if (table == null)
			throw new IllegalArgumentException("tableName:" + null);
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else
			deleted = database.delete(table, whereClause, whereArgs);
		return deleted;
	}

	public void deleteExpiredGames(int maxAgeSeconds)
	{
		// maxAgeSeconds is an age in seconds. With now = 1,700,000,000 and maxAgeSeconds = 86,400, rows with
		// priority below 1,699,913,600 are deleted.
		int now = (int)(System.currentTimeMillis() / 1000L);
		// Uses the database field directly with no open check, so open must have run first.
		database.delete("game", "priority<?", new String[]{String.valueOf(now - maxAgeSeconds)});
	}

	public synchronized void delete(String table, String whereClause, String[] whereArgs)
	{
		// Unlike deleteRows, gives no result and also refuses a read-only database, only logging
		// in both cases.
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else if (database.isReadOnly())
			ReyunLog.log("ReyunDB", "Your memory is not enough!");
		else
			database.delete(table, whereClause, whereArgs);
	}

	public void deleteGameById(String id)
	{
		// The id is bound as text against _id, matching the string ids that loadRecords returns.
		delete("game", "_id=?", new String[] { id });
	}

	public void deleteTrackById(String id)
	{
		delete("track", "_id=?", new String[] { id });
	}

	public synchronized long insertAudit(String eventName, String accountId, long timestamp, long count, long day){
		ContentValues values = new ContentValues();
		values.put("account_id", accountId);
		values.put("day", day);
		values.put("event_name", eventName);
		values.put("count", count);
		values.put("timestamp", timestamp);
		long rowId = database.insert("audit", null, values);
		// SQLite reports a failed insert as -1, which is turned into an exception here;
		// recordAudit catches it.
		if (rowId <= 0)
			throw new SQLException("Failed to insert row into audit");
		return rowId;
	}

	public synchronized void recordAudit(String eventName, String accountId, long timestamp){
		try{
			long day = toEpochDay(timestamp);
			// -1 means no row for this account, day and event (or the lookup failed), so a new row
			// with count 1 is inserted; otherwise the count grows by one. Two calls on the same
			// local day give a count of 2; a call on the next day starts a new row at 1.
			long count = queryAuditCount(eventName, accountId, day);
			if (count != -1)
				updateAudit(eventName, accountId, timestamp, count + 1, day);
			else
				insertAudit(eventName, accountId, timestamp, 1, day);
		}
		catch (Exception e2){
			e2.printStackTrace();
		}
	}

	public synchronized long insert(String table, ContentValues values)
	{
		// Stays -1 when the database is closed or read-only; otherwise it is the row id from
		// SQLite.
		long rowId = -1;
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else if (database.isReadOnly())
			ReyunLog.log("ReyunDB", "Your memory is not enough!");
		else
			rowId = database.insert(table, null, values);
		return rowId;
	}

	public long insertGame(ContentValues values)
	{
		return insert("game", values);
	}

	public void insertTrack(ContentValues values)
	{
		// The row id is dropped, so callers cannot tell whether the insert worked.
		insert("track", values);
	}

	/**
	 * Only the first open gets a writable database; calling again while open is counted and logs.
	 */
	public synchronized void open()
	{
		// Counted before the check, so a second open while already open still needs its own
		// release.
		openCount.incrementAndGet();
		if ((database == null) || (!database.isOpen())){
			database = helper.getWritableDatabase();
		}
		else
			ReyunLog.log("ReyunDB", "Database was opened!");
	}

	/**
	 * Groups all audit rows by account and day with a linear search; each group's map gets
	 * audit_<event> mapped to its count and audittime set to the newest row timestamp. Rows (a,
	 * day 5, login, count 2, time 100) and (a, day 5, pay, count 1, time 200) give one record with
	 * audit_login 2, audit_pay 1 and audittime 200. Returns null when there are no rows or the
	 * database is closed.
	 */
	public synchronized List<AuditRecord> loadAuditRecords(long timestamp){
		Cursor cursor = null;
		ArrayList<AuditRecord> list = null;
		try{
			cursor = query("audit", null, null, null, null);
			if ((cursor != null) && (cursor.getCount() > 0)){
				list = new ArrayList<AuditRecord>();
				if (cursor.moveToFirst()){
					do{
						AuditRecord record = null;
						String accountId = cursor.getString(cursor.getColumnIndex("account_id"));
						long count = cursor.getLong(cursor.getColumnIndex("count"));
						long day = cursor.getLong(cursor.getColumnIndex("day"));
						String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
						long timestamp2 = cursor.getLong(cursor.getColumnIndex("timestamp"));
						int i = list.size();
						if (i != 0){
							int j = 0;
							while (true){
								if (j >= i){
									break;
								}
								AuditRecord rec = list.get(j);
								if ((accountId.equals(rec.accountId)) && (day == rec.day)){
									record = rec;
									break;
								}
								j++;
							}
							if ((record != null)){
								// Only a newer row moves the group's timestamp forward.
								if(record.timestamp < timestamp2){
									record.timestamp = timestamp2;
									record.data.put("audittime", timestamp2);
								}
								record.data.put("audit_" + eventName, count);
							}else{
								AuditRecord e = new AuditRecord();
								e.accountId = accountId;
								e.day = day;
								e.timestamp = timestamp2;
								e.data = new HashMap<String, Object>();
								e.data.put("audit_" + eventName, count);
								e.data.put("audittime", timestamp2);
								list.add(e);
							}
						}else{
							AuditRecord e = new AuditRecord();
							e.accountId = accountId;
							e.day = day;
							e.timestamp = timestamp2;
							e.data = new HashMap<String, Object>();
							e.data.put("audit_" + eventName, count);
							e.data.put("audittime", timestamp2);
							list.add(e);
						}
					}while (cursor.moveToNext());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	public synchronized long queryAuditCount(String eventName, String accountId, long day){
		long count = -1;
		Cursor cursor = null;
		try{
			String[] selectionArgs = { accountId, String.valueOf(day), eventName };
			cursor = query("audit", null, "account_id=? and day=? and event_name=?", selectionArgs, null);
			// Only the first matching row's count is read; -1 remains when the database is closed,
			// no row matches or the query fails.
			if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
				count = cursor.getLong(cursor.getColumnIndex("count"));
		}catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	public QueryResult loadGameRecords(int n){
		return loadRecords("game", n);
	}

	public QueryResult loadTrackRecords(int n)
	{
		return loadRecords("track", n);
	}

	public synchronized QueryResult loadRecords(String table, int n){
		if ((database == null) || (!database.isOpen())){
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
			return null;
		}
		QueryResult result = null;
		Cursor cursor = null;
		// A limit of zero or below falls back to 1000 rows; the table name is concatenated into
		// the SQL, and with no ORDER BY the rows come in the order SQLite returns them.
		if (n > 0)
			cursor = database.rawQuery("SELECT * FROM " + table + " limit ?", new String[] { String.valueOf(n) });
		else
			cursor = database.rawQuery("SELECT * FROM " + table + " limit ?", new String[] { String.valueOf(1000) });
		if (cursor != null){
			ArrayList<String> ids = new ArrayList<String>();
			JSONArray values = new JSONArray();
			while (cursor.moveToNext()){
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				byte[] value = cursor.getBlob(cursor.getColumnIndex("value"));
				ids.add(String.valueOf(id));
				// A blob that does not parse adds null, so ids and values still have the same
				// length.
				values.put(parseJson(value));
			}
			result = new QueryResult(ids, values);
			cursor.close();
		}
		return result;
	}

	public synchronized void deleteAuditBefore(long timestamp){
		// Deletes rows whose local day is strictly before the day of timestamp, so that day itself
		// is kept.
		delete("audit", "day <? ", new String[] { String.valueOf(toEpochDay(timestamp)) });
	}

	public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		if (table == null)
			throw new IllegalArgumentException("tableName:" + null);
		// Returns -1 after logging when the database is closed; a null table name throws.
		if ((database == null) || (!database.isOpen())){
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
			return -1;
		}
		return database.update(table, values, whereClause, whereArgs);
	}
}
