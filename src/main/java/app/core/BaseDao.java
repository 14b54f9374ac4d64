package app.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;

/**
 * The rows of one table as objects of T: a subclass names the table and its columns and converts
 * between a row and a T.
 */
public abstract class BaseDao<T> {

    public abstract BaseDbManager getDataBase();

    public abstract String getTableName();

    public abstract ArrayList<DBAdapter.ColumnInfo> getTableColumn();

    public abstract T parseCursor(Cursor cursor);

    public abstract ContentValues toContentValues(T record);

    public abstract long update(T record);

    public abstract long delete(T record);

    public long insert(T record) {
        return getDataBase().insert(getTableName(), null, toContentValues(record));
    }

    /** An index to create with the table, or null. */
    public String getIndexSql() {
        return null;
    }
}
