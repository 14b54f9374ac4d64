/*
 * SQLite schema for download records and install-failure counts. download_info is keyed by URL, so
 * the replace statement overwrites a download's whole row. install_failed keeps a counter per app
 * name and package name, and its replace statement adds one to it. Any version change drops and
 * recreates both tables, and all stored rows are lost.
 */
package com.zendalia.ssp.base.core.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ssp_download_info.db";
    /**
     * Raising this makes onUpgrade drop every stored row.
     */
    private static final int DATABASE_VERSION = 2;

    // download_info表
    static final String TABLE_DOWNLOAD_INFO = "download_info";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_SIZE = "size";
    static final String COLUMN_DESC = "desc";
    /**
     * Primary key of download_info: REPLACE INTO with an existing URL deletes the old row and
     * inserts the new one. Its sixteen placeholders bind in the order the columns are listed, name
     * through e_tag.
     */
    static final String COLUMN_DOWN_URL = "down_url";
    static final String COLUMN_DOWN_PATH = "down_path";
    static final String COLUMN_E_TAG = "e_tag";
    static final String COLUMN_FILE_STATE = "file_state";
    static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_S_DOWNLOADED_TRACKER = "s_downloaded_tracker";
    public static final String COLUMN_DOWNLOADED_TRACKER = "downloaded_tracker";
    public static final String COLUMN_INSTALLED_TRACKER = "installed_tracker";
    public static final String COLUMN_OPEN_TRACKER = "open_tracker";
    public static final String COLUMN_CLICK_TRACKER = "click_tracker";
    public static final String COLUMN_DEEP_LINK_TRACKER = "deep_link_tracker";
    public static final String COLUMN_DEEP_LINK_PATH = "deep_link_path";
    static final String COLUMN_EXPIRATION_TIME = "download_expiration_time";
    static final String COLUMN_NET_TYPE = "net_type";
    /**
     * This column and the two reserve columns are created but not listed in the replace statement,
     * so a replaced row holds NULL in them.
     */
    private static final String COLUMN_APP_ICON = "app_icon";
    private static final String COLUMN_APP_VERSION = "app_version";
    private static final String COLUMN_RESERVE_1 = "reserve_1";

    private static final String COLUMN_RESERVE_2 = "reserve_2";

    // 建表语句
    private static final String CREATE_DOWNLOAD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD_INFO
            + " ( " + COLUMN_NAME + " TEXT , " + COLUMN_SIZE + " INTEGER , " + COLUMN_DESC + " TEXT , " + COLUMN_DOWN_URL + " TEXT , " + COLUMN_DOWNLOADED_TRACKER + " TEXT , "
            + COLUMN_INSTALLED_TRACKER + " TEXT , " + COLUMN_APP_ICON + " TEXT , " + COLUMN_APP_VERSION + " TEXT , " + COLUMN_RESERVE_1 + " TEXT , " + COLUMN_RESERVE_2 + " TEXT , "
            + COLUMN_OPEN_TRACKER + " TEXT , " + COLUMN_CLICK_TRACKER + " TEXT , " + COLUMN_DEEP_LINK_TRACKER + " TEXT , " + COLUMN_DEEP_LINK_PATH + " TEXT , " + COLUMN_DOWN_PATH
            + " TEXT , " + COLUMN_FILE_STATE + " INTEGER , " + COLUMN_EXPIRATION_TIME + " INTEGER , " + COLUMN_START_TIME + " INTEGER , " + COLUMN_NET_TYPE + " INTEGER , " + COLUMN_E_TAG
            + " TEXT ," + "PRIMARY KEY(" + COLUMN_DOWN_URL + ")" + ");";

    // 替换插入语句
    static final String SQL_REPLACE_DOWNLOAD_INFO = "REPLACE INTO " + TABLE_DOWNLOAD_INFO + "(" + COLUMN_NAME + " , " + COLUMN_SIZE + " , " + COLUMN_DESC + " , " + COLUMN_DOWN_URL + " , "
            + COLUMN_DOWNLOADED_TRACKER + " , " + COLUMN_INSTALLED_TRACKER + " , " + COLUMN_OPEN_TRACKER + " , " + COLUMN_CLICK_TRACKER + " , " + COLUMN_DEEP_LINK_TRACKER + " , "
            + COLUMN_DEEP_LINK_PATH + " , " + COLUMN_DOWN_PATH + " , " + COLUMN_FILE_STATE + " , " + COLUMN_EXPIRATION_TIME + " , " + COLUMN_START_TIME + " , " + COLUMN_NET_TYPE + " , "
            + COLUMN_E_TAG + ") VALUES " + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    // install_failed_table_name表
    static final String TABLE_INSTALL_FAILED = "install_failed_table_name";
    /**
     * Together with the package name this forms the key. The replace binds ?1 to the name and ?2
     * to the package, and stores the old count plus one, or 0 + 1 through COALESCE when no row
     * exists. Example: first failure → 1, second → 2.
     */
    static final String COLUMN_APP_NAME = "app_name";
    static final String COLUMN_APP_PACKAGE_NAME = "app_package_name";
    static final String COLUMN_COUNT = "count";

    // 建表语句
    private static final String CREATE_INSTALL_FAILED_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_INSTALL_FAILED
            + " ( " + COLUMN_APP_NAME + " TEXT , " + COLUMN_APP_PACKAGE_NAME + " TEXT , " + COLUMN_COUNT + " INTEGER DEFAULT 0 , " + "PRIMARY KEY(" + COLUMN_APP_NAME + " , "
            + COLUMN_APP_PACKAGE_NAME + ")" + ");";

    // 替换插入语句
    static final String SQL_REPLACE_INSTALL_FAILED = "REPLACE INTO " + TABLE_INSTALL_FAILED + "(" + COLUMN_APP_NAME + " , " + COLUMN_APP_PACKAGE_NAME + " , " + COLUMN_COUNT + " ) VALUES "
            + "(?1,?2,COALESCE((SELECT " + COLUMN_COUNT + " FROM " + TABLE_INSTALL_FAILED + " WHERE " + COLUMN_APP_NAME + " = ?1 AND " + COLUMN_APP_PACKAGE_NAME
            + " = ?2),0)+1)";

    /**
     * SQLiteOpenHelper opens or creates the file only when a database is first requested.
     */
    DownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_TABLE_SQL);
        db.execSQL(CREATE_INSTALL_FAILED_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any version change, whatever oldVersion is.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSTALL_FAILED);
        onCreate(db);
    }
}
