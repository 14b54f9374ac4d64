package bt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradaria.reyun.sdk.EventRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ReYun tracker's store: events waiting to be sent (table "events") and per-day counts of
 * tracked actions for the audit (table "records").
 */
public class DataStore {
    private static DataStore sInstance;
    private final Helper mHelper;
    private SQLiteDatabase mDb;
    private int mOpenCount;

    /** A batch read from the store: row ids and their JSON payloads, in the same order. */
    public static class QueryResult {
        public List<String> idList = new ArrayList<String>();
        public JSONArray jsonData = new JSONArray();

        public void removeId(String id) {
            int index = idList.indexOf(id);
            if (index >= 0) {
                idList.remove(index);
                jsonData.remove(index);
            }
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "reyun_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, time LONG)");
            db.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, day TEXT, time LONG, count INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DataStore(Context context) {
        mHelper = new Helper(context.getApplicationContext());
    }

    public static synchronized DataStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataStore(context);
        }
        return sInstance;
    }

    public synchronized void open() {
        if (mOpenCount++ == 0) {
            mDb = mHelper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (mOpenCount > 0 && --mOpenCount == 0) {
            mDb.close();
            mDb = null;
        }
    }

    public synchronized void insert(String json) {
        ContentValues values = new ContentValues();
        values.put("data", json);
        values.put("time", System.currentTimeMillis());
        mDb.insert("events", null, values);
    }

    /** The oldest events, at most limit of them (all for a negative limit). */
    public synchronized QueryResult query(int limit) {
        QueryResult result = new QueryResult();
        Cursor c = mDb.query("events", new String[]{"_id", "data"}, null, null, null, null, "_id ASC",
                limit >= 0 ? String.valueOf(limit) : null);
        try {
            while (c.moveToNext()) {
                try {
                    result.jsonData.put(new JSONObject(c.getString(1)));
                    result.idList.add(c.getString(0));
                } catch (Exception e) {
                    mDb.delete("events", "_id=?", new String[]{c.getString(0)});
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    public synchronized void delete(String id) {
        mDb.delete("events", "_id=?", new String[]{id});
    }

    /** Counts one more action on that day, stamped with time. */
    public synchronized void saveEvent(String action, String day, long time) {
        Cursor c = mDb.query("records", new String[]{"_id", "count"}, "action=? AND day=?",
                new String[]{action, day}, null, null, null);
        try {
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("count", c.getInt(1) + 1);
                values.put("time", time);
                mDb.update("records", values, "_id=?", new String[]{c.getString(0)});
            } else {
                ContentValues values = new ContentValues();
                values.put("action", action);
                values.put("day", day);
                values.put("time", time);
                values.put("count", 1);
                mDb.insert("records", null, values);
            }
        } finally {
            c.close();
        }
    }

    /** The action counts stamped at or before time. */
    public synchronized List<EventRecord> queryEvents(long time) {
        List<EventRecord> list = new ArrayList<EventRecord>();
        Cursor c = mDb.query("records", new String[]{"action", "time", "count"}, "time<=?",
                new String[]{String.valueOf(time)}, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                EventRecord r = new EventRecord();
                r.eventName = c.getString(0);
                r.timestamp = c.getLong(1);
                r.count = c.getLong(2);
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void deleteEvents(long time) {
        mDb.delete("records", "time<=?", new String[]{String.valueOf(time)});
    }
}
