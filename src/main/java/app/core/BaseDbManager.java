package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A database of the app: a subclass opens mDB (init, open) and closes it; the table operations
 * go to mDB.
 */
public abstract class BaseDbManager {
    protected SQLiteDatabase mDB;

    public abstract void init();

    public abstract void open();

    public abstract void close();

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    public void execSQL(String sql) {
        mDB.execSQL(sql);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDB.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDB.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDB.delete(table, whereClause, whereArgs);
    }
}
