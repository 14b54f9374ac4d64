/*
 * Stores download records and install-failure counts in a SQLite database through a single shared
 * manager. Callers get the one instance from getInstance. They then save, list, update or delete
 * download rows, which are keyed by download URL. Install failures are counted per app name and
 * package, and popInstallFailures drains them as one JSON report. Every database call goes through
 * openDatabase and is matched by closeDatabase in a finally block. A counter shares one writable
 * handle across those calls and closes it when the last user releases it.
 */
package com.zendalia.ssp.base.core.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 下载item的存取
 */

public class DownloadDBManager {
    /**
     * Lazily created by getInstance. The context given on the first call is the one the helper
     * keeps for good.
     */
    private static DownloadDBManager instance;
    private SQLiteOpenHelper dbHelper;
    /**
     * Shared handle, set only when openCount goes from 0 to 1. It is reused until the count drops
     * back to 0.
     */
    private SQLiteDatabase database;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. Skipping a close keeps the
     * handle open; an extra close can close it under another caller.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private DownloadDBManager(Context context) {
        this.dbHelper = new DownloadDBHelper(context);
    }

    /**
     * Synchronized so two first calls cannot build two managers with separate counters and
     * handles.
     */
    public static synchronized DownloadDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDBManager(context);
        }
        return instance;
    }

    public synchronized void saveItem(DownloadItem item) throws Exception {

        SQLiteDatabase db = openDatabase();
        // REPLACE overwrites a conflicting row instead of failing. The values bind by position, so
        // args below must keep this column order.
        String insertSql = "REPLACE INTO download_info" + "(name , size , desc , down_url , downloaded_tracker , installed_tracker , open_tracker , click_tracker " +
                ", deep_link_tracker , deep_link_path , down_path , file_state , download_expiration_time , start_time , net_type , e_tag)" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // The app icon and app version are stored in the deep_link_tracker and deep_link_path
        // columns; getAllItems and updateItem use the same mapping. start_time is stamped with the
        // current time, so every save restarts the expiry window.
        Object[] args = new Object[]{
                item.getName(), item.getCurrentFileSize(), item.getDescription(), item.getDownloadUrl()
                , item.getDownloadedTracker(), item.getInstalledTracker(), item.getOpenTracker(), item.getClickTracker()
                , item.getAppIcon(), item.getAppVersion(), item.getSavePath(), item.getCurrentState()
                , item.getExpirationTime(), System.currentTimeMillis(), item.getNetType(), item.getETag()};
        // Exceptions from execSQL reach the caller, but the finally block still releases the open
        // count.
        try {
            db.execSQL(insertSql, args);
        } finally {
            closeDatabase();
        }
    }

    public synchronized ArrayList<DownloadItem> getAllItems() {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            // Purges expired rows before reading. The expiration time is a span in milliseconds
            // measured from start_time. For example, with start_time 1000, expiration 500 and now
            // 1600, 600 > 500, so the row is deleted. A purge failure is only logged and the read
            // still runs.
            db.delete("download_info", " ? - start_time > download_expiration_time", new String[]{String.valueOf(System.currentTimeMillis())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
        // The purge above already released its open, so this read takes a second open/close cycle
        // of its own.
        Cursor cursor = null;
        ArrayList<DownloadItem> downloadItems = new ArrayList<>();
        try {
            String description;
            String name;
            String path;
            String downloadUrl;
            int currentFileSize;
            String eTag;
            int state;
            long expirationTime;

            String downloadedTracker;
            String openTracker;
            String dlinktable;
            String dlinkPath;
            String installedTracker;
            String clickTracker;
            int netType;


            // Columns are looked up by name, so their order here does not matter. start_time is
            // not read back into the item.
            cursor = openDatabase().query("download_info", new String[]{"desc", "size", "down_path", "down_url", "e_tag", "file_state", "download_expiration_time"
                    , "name", "downloaded_tracker", "open_tracker", "installed_tracker", "click_tracker", "deep_link_tracker", "deep_link_path"
                    , "net_type"}, null, null, null, null, null);
            // An empty table skips the loop and returns an empty list. An exception partway
            // through returns the items read so far.
            if (cursor.moveToFirst()) {
                do {
                    DownloadItem downloadItem = new DownloadItem();
                    description = cursor.getString(cursor.getColumnIndex("desc"));
                    downloadItem.setDescription(description);

                    currentFileSize = cursor.getInt(cursor.getColumnIndex("size"));
                    downloadItem.setCurrentFileSize(currentFileSize);

                    path = cursor.getString(cursor.getColumnIndex("down_path"));
                    downloadItem.setSavePath(path);

                    downloadUrl = cursor.getString(cursor.getColumnIndex("down_url"));
                    downloadItem.setDownloadUrl(downloadUrl);

                    eTag = cursor.getString(cursor.getColumnIndex("e_tag"));
                    downloadItem.setETag(eTag);

                    state = cursor.getInt(cursor.getColumnIndex("file_state"));
                    downloadItem.setCurrentState(state);

                    expirationTime = cursor.getLong(cursor.getColumnIndex("download_expiration_time"));
                    downloadItem.setExpirationTime(expirationTime);

                    name = cursor.getString(cursor.getColumnIndex("name"));
                    downloadItem.setName(name);

                    downloadedTracker = cursor.getString(cursor.getColumnIndex("downloaded_tracker"));
                    downloadItem.setDownloadedTracker(downloadedTracker);
                    openTracker = cursor.getString(cursor.getColumnIndex("open_tracker"));
                    downloadItem.setOpenTracker(openTracker);
                    // Reads back the icon value that saveItem wrote into deep_link_tracker.
                    dlinktable = cursor.getString(cursor.getColumnIndex("deep_link_tracker"));
                    downloadItem.setAppIcon(dlinktable);
                    dlinkPath = cursor.getString(cursor.getColumnIndex("deep_link_path"));
                    downloadItem.setAppVersion(dlinkPath);
                    installedTracker = cursor.getString(cursor.getColumnIndex("installed_tracker"));
                    downloadItem.setInstalledTracker(installedTracker);
                    clickTracker = cursor.getString(cursor.getColumnIndex("click_tracker"));
                    downloadItem.setClickTracker(clickTracker);
                    netType = cursor.getInt(cursor.getColumnIndex("net_type"));
                    downloadItem.setNetType(netType);
                    downloadItems.add(downloadItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeCursor(cursor);
            closeDatabase();
        }
        return downloadItems;
    }

    public synchronized void deleteItem(DownloadItem item) {
        if (item == null) {
            return;
        }
        SQLiteDatabase db = null;

        try {
            db = openDatabase();
            db.beginTransaction();
            // Matches every row with this download URL. If no row matches, nothing is deleted and
            // no error is raised.
            db.delete("download_info", "down_url = ? "
                    , new String[]{item.getDownloadUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }

        // The file at the save path is removed even if the row delete above failed.
        File file = new File(item.getSavePath());
        if (file.exists()) {
            if (file.delete()) {
                LogUtils.debug("安装包成功删除");
            } else {
                LogUtils.debug("安装包删除失败");
            }
        }
    }

    /**
     * Rewrites the tracker, size, e-tag and network-type columns of the row with this download
     * URL. The name, description, save path and expiry are left as stored.
     */
    public synchronized void updateItem(DownloadItem item) {
        if (item == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("downloaded_tracker", item.getDownloadedTracker());
            values.put("installed_tracker", item.getInstalledTracker());
            values.put("open_tracker", item.getOpenTracker());
            values.put("deep_link_tracker", item.getAppIcon());
            values.put("deep_link_path", item.getAppVersion());
            values.put("click_tracker", item.getClickTracker());
            // Only states 5 and 6 are written. Any other in-memory state leaves the stored
            // file_state unchanged.
            if (item.getCurrentState() == 6 || item.getCurrentState() == 5) {
                values.put("file_state", item.getCurrentState());
            }
            values.put("e_tag", item.getETag());
            values.put("size", item.getCurrentFileSize());
            values.put("net_type", item.getNetType());
            // If the URL matches no row, nothing changes; no row is inserted.
            db.update("download_info", values, "down_url = ? ", new String[]{item.getDownloadUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
    }

    // 删除tracker
    public void clearTracker(DownloadItem item, String trackerType) {
        // Clears one tracker in memory and in the database. trackerType serves both as the switch
        // key and as the column name in the update.
        if (item == null) {
            return;
        }
        // An unmatched type leaves the item unchanged but is still used as the column name below.
        // "deep_link_tracker" clears the icon field, matching the column mapping saveItem uses.
        switch (trackerType) {
            case "open_tracker":
                item.setOpenTracker("");
                break;
            case "downloaded_tracker":
                item.setDownloadedTracker("");
                break;
            case "installed_tracker":
                item.setInstalledTracker("");
                break;
            case "click_tracker":
                item.setClickTracker("");
                break;
            case "deep_link_tracker":
                item.setAppIcon("");
                break;
        }
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // The value is an empty string, not NULL, which matches what the switch sets in
            // memory.
            values.put(trackerType, "");
            db.update("download_info", values, "down_url = ? ", new String[]{item.getDownloadUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
    }


    /**
     * 安装失败上报
     */
    public void saveInstallFailure(String name, String packageName) throws Exception {

        // Adds one to the failure count for this name and package pair. Errors from execSQL reach
        // the caller.
        SQLiteDatabase db = openDatabase();
        // The subselect reads any existing count for the same pair, and IFNULL turns "no row" into
        // 0. So the first report stores 1, and a pair already at 2 is stored as 3.
        String insertSql = "REPLACE INTO install_failed_table_name(app_name , app_package_name , count ) VALUES (?,?,"
                + "IFNULL((SELECT count FROM install_failed_table_name WHERE app_name = ? AND app_package_name = ?), 0)+1)";
        // name and packageName are bound twice: once for the inserted values and once for the
        // subselect's WHERE.
        Object[] args = new Object[]{name, packageName, name, packageName};
        try {
            db.execSQL(insertSql, args);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Reads every failure row into one JSON report, then empties the table so each failure is
     * reported once.
     */
    public String popInstallFailures() {
        SQLiteDatabase db = openDatabase();
        // 获取所有数据
        Cursor cursor = db.query("install_failed_table_name", new String[]{"app_name", "app_package_name", "count"},
                null, null, null, null, null);
        // This early return happens before the try block, so closeDatabase is not reached on this
        // path.
        if (cursor == null) {
            return "";
        }
        // Stays null when the table is empty, so an empty table returns null rather than an empty
        // report.
        JSONStringer json = null;
        try {
            int totalCount = 0;
            if (cursor.moveToFirst()) {
                json = new JSONStringer();
                json.object().key("apps").array();
                do {
                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                    json.object()
                            .key("app_name").value(cursor.getString(cursor.getColumnIndex("app_name")))
                            .key("app_package_name").value(cursor.getString(cursor.getColumnIndex("app_package_name")))
                            .key("count").value(count).endObject();
                    // Sums the per-app counts for the top-level total. Rows with counts 2 and 1
                    // give a total of 3.
                    totalCount += count;
                } while (cursor.moveToNext());//游标向下移动，不是返回false
                json.endArray();
                // Produces
                // {"apps":[{"app_name":…,"app_package_name":…,"count":n},…],"count":total,"ero_code":-10}.
                json.key("count").value(totalCount).key("ero_code").value((long) -10).endObject();
                // Rows are deleted only after the JSON is fully built. A JSONException earlier
                // skips this step and keeps the rows.
                db.delete("install_failed_table_name", null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeCursor(cursor);
            closeDatabase();
        }
        return json != null ?
                json.toString() : null;
    }

    /**
     * The helper is asked for a writable database only on the first open. Nested or following
     * opens return the same handle while the count stays above 0.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    private synchronized void closeDatabase() {
        // The handle closes only when the count reaches exactly 0. The next openDatabase then
        // fetches a fresh one from the helper.
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

}
