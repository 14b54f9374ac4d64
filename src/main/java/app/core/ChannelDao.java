/*
 * Stores one channel-layout record per signed-in user in the DBAdapter database, with rows matched
 * on USER_ID against the current account's user name. resolveTableName picks the table for every
 * operation, and the overrides without a path use the default table. insert(path, record) acts as
 * an upsert: it tries update first and inserts only when no row changed. Errors are logged and
 * returned as null, -1 or 0 rather than thrown.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ChannelDao extends BaseDao<ChannelRecord> {
    public static final String USER_ID_COLUMN = "USER_ID";
    public static final String MY_CHANNEL_COLUMN = "myChannel";
    public static final String MORE_CHANNEL_COLUMN = "moreChannel";
    public static final String ACTIVITY_COLUMN = "activity";
    public static final String PREFERENCE_KEY_COLUMN = "preferenceKey";
    public static final String TIMESTAMP_COLUMN = "timestamp";
    public static final String EXT1_COLUMN = "ext1";
    public static final String EXT2_COLUMN = "ext2";
    public static final String EXT3_COLUMN = "ext3";
    public static final String EXT4_COLUMN = "ext4";
    public static ChannelDao INSTANCE = new ChannelDao();

    public static ChannelDao getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the create-if-not-exists statement for the path's table, then the index statement from
     * getIndexSql only when that is non-empty; any failure is logged and swallowed.
     */
    public void createTable(String path) {
        try {
            BaseDbManager db = getDataBase();
            db.execSQL(buildCreateTableSql(path));
            String idx = getIndexSql();
            if (!StringUtil.isEmpty(idx)) {
                db.execSQL(idx);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public ChannelRecord parseCursor(Cursor cursor) {
        ChannelRecord record = null;
        try {
            record = new ChannelRecord();
            record.myChannels = cursor.getString(cursor.getColumnIndex(MY_CHANNEL_COLUMN));
            record.moreChannels = cursor.getString(cursor.getColumnIndex(MORE_CHANNEL_COLUMN));
            record.activityChannels = cursor.getString(cursor.getColumnIndex(ACTIVITY_COLUMN));
            record.deletedActivities = cursor.getString(cursor.getColumnIndex(EXT1_COLUMN));
            record.preferenceKey = cursor.getString(cursor.getColumnIndex(PREFERENCE_KEY_COLUMN));
            record.modifyTime = cursor.getLong(cursor.getColumnIndex(TIMESTAMP_COLUMN));
            record.navList = cursor.getString(cursor.getColumnIndex(EXT2_COLUMN));
        } catch (Exception e) {
            LOG.e(e);
        }
        return record;
    }

    @Override
    public ContentValues toContentValues(ChannelRecord record) {
        ContentValues values = new ContentValues();
        values.put(USER_ID_COLUMN, Account.getInstance().getUserName());
        values.put(MY_CHANNEL_COLUMN, record.myChannels);
        values.put(MORE_CHANNEL_COLUMN, record.moreChannels);
        values.put(ACTIVITY_COLUMN, record.activityChannels);
        values.put(EXT1_COLUMN, record.deletedActivities);
        values.put(PREFERENCE_KEY_COLUMN, record.preferenceKey);
        values.put(TIMESTAMP_COLUMN, record.modifyTime);
        values.put(EXT2_COLUMN, record.navList);
        return values;
    }

    /**
     * Teenagers mode overrides everything and gives "channel_teenagers". Otherwise path "home"
     * gives "table_home", and a null or empty path gives "channel".
     */
    public String resolveTableName(String path) {
        if (TeenagersModeManager.getInstance().isTeenagersMode()) {
            return "channel_teenagers";
        } else {
            if (!TextUtils.isEmpty(path)) {
                return "table_" + path;
            }
            return "channel";
        }
    }

    @Override
    public BaseDbManager getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public ArrayList<DBAdapter.ColumnInfo> getTableColumn() {
        ArrayList<DBAdapter.ColumnInfo> list = new ArrayList<>();
        list.add(new DBAdapter.ColumnInfo("_id", "integer primary key autoincrement"));
        list.add(new DBAdapter.ColumnInfo(USER_ID_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(MY_CHANNEL_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(MORE_CHANNEL_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(ACTIVITY_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(PREFERENCE_KEY_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(TIMESTAMP_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(EXT1_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(EXT2_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(EXT3_COLUMN, "text"));
        list.add(new DBAdapter.ColumnInfo(EXT4_COLUMN, "text"));
        return list;
    }

    @Override
    public String getTableName() {
        return resolveTableName(null);
    }

    /**
     * Produces, for example, "create table if not exists channel (_id integer primary key
     * autoincrement,USER_ID text,...,ext4 text);". A comma follows every column except the last
     * index, and null entries are skipped.
     */
    public String buildCreateTableSql(String path) {
        ArrayList<DBAdapter.ColumnInfo> columns = getTableColumn();
        if (columns == null) return null;
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append(resolveTableName(path));
        sql.append(" (");
        int columnSize = columns.size();
        for (int i = 0; i < columnSize; i++) {
            DBAdapter.ColumnInfo column = columns.get(i);
            if (column != null) {
                sql.append(column.name);
                sql.append(" ");
                sql.append(column.type);
                if (i != columnSize - 1) {
                    sql.append(",");
                }
            }
        }
        sql.append(");");
        return sql.toString();
    }

    public ChannelRecord findCurrent() {
        return queryForUser(null);
    }

    /**
     * Returns the first row for the current user. No row, a missing table or any other exception
     * yields null, and the cursor is closed in every case.
     */
    public ChannelRecord queryForUser(String path) {
        ChannelRecord record = null;
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(resolveTableName(path), null, "USER_ID=?", new String[]{Account.getInstance().getUserName()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                record = parseCursor(cursor);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            Util.close(cursor);
        }
        return record;
    }

    @Override
    public long delete(ChannelRecord record) {
        return delete(null, record);
    }

    /**
     * Returns the new row ID only when update changed nothing. It returns -1 when an existing row
     * was updated or an error occurred; a null record updates nothing and then throws in
     * toContentValues, which is caught.
     */
    public long insert(String path, ChannelRecord record) {
        long id = -1;
        try {
            if (update(path, record) == 0) {
                id = getDataBase().insert(resolveTableName(path), null, toContentValues(record));
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return id;
    }

    @Override
    public long update(ChannelRecord record) {
        return update(null, record);
    }

    /**
     * The record argument is ignored; every row for the current user in the path's table is
     * deleted.
     */
    public long delete(String path, ChannelRecord record) {
        long deleted = 0;
        try {
            deleted = getDataBase().delete(resolveTableName(path), "USER_ID=?", new String[]{Account.getInstance().getUserName()});
        } catch (Exception e) {
            LOG.e(e);
        }
        return deleted;
    }

    /**
     * A null record changes nothing and returns 0, which makes insert(path, record) try an insert.
     */
    public long update(String path, ChannelRecord record) {
        long rows = 0;
        if (record != null) {
            try {
                rows = getDataBase().update(resolveTableName(path), toContentValues(record), "USER_ID=?", new String[]{Account.getInstance().getUserName()});
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        return rows;
    }

    @Override
    public long insert(ChannelRecord record) {
        return super.insert(record);
    }
}
