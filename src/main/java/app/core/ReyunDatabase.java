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
	public class OpenHelper extends SQLiteOpenHelper
	{
		public OpenHelper(Context paramContext)
		{
			super(paramContext, dbFileName, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase paramSQLiteDatabase)
		{
			// value holds JSON text as bytes. priority is compared with seconds since the epoch in
			// deleteExpiredGames.
			paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS game(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB, priority INTEGER);");
			// Rows are keyed by account_id, day and event_name, and recordAudit keeps one row per
			// key. day is a local day number from toEpochDay.
			paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, count INTEGER, timestamp INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2){}
	}

	/**
	 * ids.get(k) belongs to values position k, as loadRecords builds them.
	 */
	public class QueryResult
	{
		public ArrayList<String> ids;
		public JSONArray values;
		
		public QueryResult(){}

		public QueryResult(ArrayList<String> idss, JSONArray v)
		{
			ids = idss;
			values = v;
		}
		
		/**
		 * Removes the first matching id and the value at the same position, so ids and values stay
		 * aligned. An unknown id leaves both untouched.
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
				ArrayList<Object> a = new ArrayList<Object>();
				try
				{
					for (i = 0; i < values.length(); i++){
						if(index != i)
							a.add(values.get(i));
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				values = new JSONArray(a);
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
	public AtomicInteger openCount;

	public ReyunDatabase()
	{
	}
	
	public ReyunDatabase(Context paramContext)
	{
		helper = new OpenHelper(paramContext);
		openCount = new AtomicInteger();
	}

	/**
	 * Lines are joined without separators before parsing. Returns null for null input or text that
	 * fails to parse.
	 */
	private JSONObject parseJson(byte[] param)
	{
		JSONObject localJSONObject = null;
		if (param != null){
			InputStream localObject = new ByteArrayInputStream(param);
			BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localObject), 8192);
			StringBuffer localStringBuffer = new StringBuffer();
			while (true){
				try{
					String str = localBufferedReader.readLine();
					if (str == null){
						localJSONObject = new JSONObject(localStringBuffer.toString());
						break;
					}
					localStringBuffer.append(str);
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
				localBufferedReader.close();
			}
			catch (IOException e){
				e.printStackTrace();
			}
			try
			{
				localObject.close();
			}
			catch (IOException e){
				e.printStackTrace();
			}
		}
		return localJSONObject;
	}

	/**
	 * Only the context from the first call is used; later ones are ignored.
	 */
	public static synchronized ReyunDatabase getInstance(Context paramContext)
	{
		if (instance == null){
			instance = new ReyunDatabase(paramContext);
		}
		return instance;
	}

	/**
	 * Returns null when the database is not open, so callers must check before using the cursor
	 * and close it afterwards.
	 */
	private synchronized Cursor query(String paramString1, String[] paramArrayOfString1, String paramString2, String[] paramArrayOfString2, String paramString3) {
		Cursor localCursor = null;
		if (paramString1 == null)
			throw new IllegalArgumentException("tableName:" + null);
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else
			localCursor = database.query(paramString1, paramArrayOfString1, paramString2, paramArrayOfString2, null, null, paramString3);
		return localCursor;
	}
	
	// Day number counted in the default time zone
	private long toEpochDay(long timestamp){
		// The offset is added before dividing, so days turn over at local midnight. Example:
		// 860,400,000 ms is 23:00 on UTC day 9, and with a +8h offset of 28,800,000 ms it gives
		// 889,200,000 / 86,400,000 = day 10.
		return (timestamp+TimeZone.getDefault().getOffset(timestamp))/TimeUnit.DAYS.toMillis(1);
	}
	
	/**
	 * Overwrites count with the given value rather than adding to it.
	 */
	private synchronized int updateAudit(String eventName, String accountId, long timestamp, long count, long day) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("count", count);
		localContentValues.put("timestamp", timestamp);
		return update("audit", localContentValues, "account_id=? and day=? and event_name=?", new String[]{accountId, String.valueOf(day), eventName});
	}

	/**
	 * Closes only when the counter drops to zero.
	 */
	public synchronized void release()
	{
		if ((database != null) && (database.isOpen()) && (openCount.decrementAndGet() == 0))
			database.close();
	}

	public synchronized int deleteRows(String paramString1, String paramString2, String[] paramArrayOfString){
		int i = -1;
		if (paramString1 == null)
			throw new IllegalArgumentException("tableName:" + null);
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else
			i = database.delete(paramString1, paramString2, paramArrayOfString);
		return i;
	}

	public void deleteExpiredGames(int paramInt)
	{
		// paramInt is an age in seconds. With now = 1,700,000,000 and paramInt = 86,400, rows with
		// priority below 1,699,913,600 are deleted.
		int i = (int)(System.currentTimeMillis() / 1000L);
		database.delete("game", "priority<?", new String[]{String.valueOf(i - paramInt)});
	}

	public synchronized void delete(String paramString1, String paramString2, String[] paramArrayOfString)
	{
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else if (database.isReadOnly())
			ReyunLog.log("ReyunDB", "Your memory is not enough!");
		else
			database.delete(paramString1, paramString2, paramArrayOfString);
	}

	public void deleteGameById(String paramString)
	{
		delete("game", "_id=?", new String[] { paramString });
	}

	public void deleteTrackById(String paramString)
	{
		delete("track", "_id=?", new String[] { paramString });
	}

	/**
	 * Throws instead of returning -1; recordAudit catches it.
	 */
	public synchronized long insertAudit(String eventName, String accountId, long timestamp, long count, long day){
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("account_id", accountId);
		localContentValues.put("day", day);
		localContentValues.put("event_name", eventName);
		localContentValues.put("count", count);
		localContentValues.put("timestamp", timestamp);
		long l = database.insert("audit", null, localContentValues);
		if (l <= 0)
			throw new SQLException("Failed to insert row into audit");
		return l;
	}

	/**
	 * The count is read and then written inside one synchronized method, so two calls on this
	 * instance cannot both see -1 and insert duplicate rows for the same account, day and event.
	 * Errors are printed and swallowed.
	 */
	public synchronized void recordAudit(String eventName, String accountId, long timestamp){
		try{
			long localObject = toEpochDay(timestamp);
			long l = queryAuditCount(eventName, accountId, localObject);
			if (l != -1)
				updateAudit(eventName, accountId, timestamp, l + 1, localObject);
			else
				insertAudit(eventName, accountId, timestamp, 1, localObject);
		}
		catch (Exception e2){
			e2.printStackTrace();
		}
	}

	/**
	 * -1 when closed, read-only or the insert fails.
	 */
	public synchronized long insert(String paramString, ContentValues paramContentValues)
	{
		long l = -1;
		if ((database == null) || (!database.isOpen()))
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
		else if (database.isReadOnly())
			ReyunLog.log("ReyunDB", "Your memory is not enough!");
		else
			l = database.insert(paramString, null, paramContentValues);
		return l;
	}

	public long insertGame(ContentValues paramContentValues)
	{
		return insert("game", paramContentValues);
	}

	public void insertTrack(ContentValues paramContentValues)
	{
		insert("track", paramContentValues);
	}

	/**
	 * Only the first open gets a writable database; calling again while open is counted and logs.
	 */
	public synchronized void open()
	{
		openCount.incrementAndGet();
		if ((database == null) || (!database.isOpen())){
			database = helper.getWritableDatabase();
		}
		else
			ReyunLog.log("ReyunDB", "Database was opened!");
	}

	/**
	 * Rows are grouped by account and day into one AuditRecord, each event becoming an
	 * "audit_<event_name>" entry. The record keeps the latest timestamp among its rows. Returns
	 * null when the table is empty, the database is closed or the query fails.
	 */
	public synchronized List<AuditRecord> loadAuditRecords(long timestamp){
		Cursor localCursor = null;
		ArrayList<AuditRecord> list = null;
		try{
			localCursor = query("audit", null, null, null, null);
			if ((localCursor != null) && (localCursor.getCount() > 0)){
				list = new ArrayList<AuditRecord>();
				if (localCursor.moveToFirst()){
					do{
						AuditRecord localAuditRecord = null;
						String accountId = localCursor.getString(localCursor.getColumnIndex("account_id"));
						long count = localCursor.getLong(localCursor.getColumnIndex("count"));
						long day = localCursor.getLong(localCursor.getColumnIndex("day"));
						String eventName = localCursor.getString(localCursor.getColumnIndex("event_name"));
						long timestamp2 = localCursor.getLong(localCursor.getColumnIndex("timestamp"));
						int i = list.size();
						if (i != 0){
							int j = 0;
							while (true){
								if (j >= i){
									break;
								}
								AuditRecord rec = list.get(j);
								// Event name is not part of the match, so different events on the
								// same day land in one record.
								if ((accountId.equals(rec.accountId)) && (day == rec.day)){
									localAuditRecord = rec;
									break;
								}
								j++;
							}
							if ((localAuditRecord != null)){
								if(localAuditRecord.timestamp < timestamp2){
									localAuditRecord.timestamp = timestamp2;
									localAuditRecord.data.put("audittime", timestamp2);
								}
								localAuditRecord.data.put("audit_" + eventName, count);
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
					}while (localCursor.moveToNext());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (localCursor != null)
				localCursor.close();
		}
		return list;
	}

	/**
	 * -1 means no row, a closed database or a query error.
	 */
	public synchronized long queryAuditCount(String eventName, String accountId, long day){
		long l = -1;
		Cursor localCursor = null;
		try{
			String[] arrayOfString = { accountId, String.valueOf(day), eventName };
			localCursor = query("audit", null, "account_id=? and day=? and event_name=?", arrayOfString, null);
			if ((localCursor != null) && (localCursor.getCount() > 0) && (localCursor.moveToFirst()))
				l = localCursor.getLong(localCursor.getColumnIndex("count"));
		}catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (localCursor != null)
				localCursor.close();
		}
		return l;
	}

	public QueryResult loadGameRecords(int n){
		return loadRecords("game", n);
	}

	public QueryResult loadTrackRecords(int n)
	{
		return loadRecords("track", n);
	}

	/**
	 * n <= 0 caps the result at 1000 rows. The table name is concatenated into the SQL, so only
	 * fixed table names may be passed. Returns null when the database is not open.
	 */
	public synchronized QueryResult loadRecords(String table, int n){
		if ((database == null) || (!database.isOpen())){
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
			return null;
		}
		QueryResult localQueuryResult = null;
		Cursor localCursor = null;
		if (n > 0)
			localCursor = database.rawQuery("SELECT * FROM " + table + " limit ?", new String[] { String.valueOf(n) });
		else
			localCursor = database.rawQuery("SELECT * FROM " + table + " limit ?", new String[] { String.valueOf(1000) });
		if (localCursor != null){
			ArrayList<String> localArrayList = new ArrayList<String>();
			JSONArray localJSONArray = new JSONArray();
			while (localCursor.moveToNext()){
				int i = localCursor.getInt(localCursor.getColumnIndex("_id"));
				byte[] arrayOfByte = localCursor.getBlob(localCursor.getColumnIndex("value"));
				localArrayList.add(String.valueOf(i));
				localJSONArray.put(parseJson(arrayOfByte));
			}
			localQueuryResult = new QueryResult(localArrayList, localJSONArray);
			localCursor.close();
		}
		return localQueuryResult;
	}

	public synchronized void deleteAuditBefore(long timestamp){
		// Compares local day numbers, so rows from the same local day as timestamp are kept.
		delete("audit", "day <? ", new String[] { String.valueOf(toEpochDay(timestamp)) });
	}

	public synchronized int update(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString){
		if (paramString1 == null)
			throw new IllegalArgumentException("tableName:" + null);
		if ((database == null) || (!database.isOpen())){
			ReyunLog.log("ReyunDB", "Did you call method 'open' before you call this method?");
			return -1;
		}
		return database.update(paramString1, paramContentValues, paramString2, paramArrayOfString);
	}
}
