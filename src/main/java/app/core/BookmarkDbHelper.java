/*
 * Keeps bookmarks as rows of file identity, page index and added time in a local SQLite table,
 * reached through one lazily built shared instance. Single-row writes and lookups are synchronized
 * on that instance. A bookmark is keyed by file identity plus page index for both lookup and
 * deletion, and readBookmark turns the current cursor row into a BookmarkRecord.
 * queryByFileIdentity instead returns an open cursor, newest first, which the caller owns. The
 * helper also writes default flip and orientation values into a status table, and removes
 * annotation drawing folders on a background thread.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class BookmarkDbHelper extends SQLiteOpenHelper {

    /**
     * insertBookmark leaves extfield unset, so SQLite stores it as NULL.
     */
    public class BookmarkTable {
        public final static String DATABASE_NAME = "db_local_bookmarks";
        /**
         * Passed to SQLiteOpenHelper. onCreate runs only when no database of this name exists yet.
         */
        public final static int DATABASE_VERSION = 1;
        /**
         * The "if not exists" clause lets this statement run even when the table is already
         * present.
         */
        public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists t_local_bookmarks (_id integer primary key autoincrement, fileidentity text, pageindex integer, addedtime integer, extfield text);";
        public final static String TABLE_NAME = "t_local_bookmarks";
        public final static String COLUMN_ADDED_TIME = "addedtime";
        public final static String COLUMN_TAG = "tag";
        public final static String COLUMN_FILE_IDENTITY = "fileidentity";
        public final static String COLUMN_PAGE_INDEX = "pageindex";
        public final static String COLUMN_EXT_FIELD = "extfield";
    }

    public final static String TABLE_STATUS = "status";
    public final static String KEY_FORMAT_FLIP = "formatflip";
    public final static String KEY_REFLOW_FLIP = "reflowflip";
    public final static String KEY_IS_PORTRAIT = "isportrait";

    public final static int STATUS_NONE = 0;
    public final static int STATUS_READY = 1;
    /**
     * resetStatus writes FLIP_UP as the format flip and FLIP_LEFT as the reflow flip.
     */
    public final static int FLIP_NONE = 0;
    public final static int FLIP_LEFT = 1;
    public final static int FLIP_RIGHT = 2;
    public final static int FLIP_UP = 3;
    public final static int FLIP_DOWN = 4;


    /**
     * volatile makes double-checked locking in getInstance publish a fully constructed helper to
     * other threads.
     */
    public static volatile BookmarkDbHelper instance;

    public BookmarkDbHelper(Context context) {
        super(context, BookmarkTable.DATABASE_NAME, null, BookmarkTable.DATABASE_VERSION);
    }

    /**
     * The null check runs twice, once outside the lock for speed and once inside it, so concurrent
     * first calls still build only one helper.
     */
    public static BookmarkDbHelper getInstance() {
        if (instance == null) {
            synchronized (BookmarkDbHelper.class) {
                if (instance == null) {
                    instance = new BookmarkDbHelper(APP.getAppContext());
                }
            }
        }
        return instance;
    }

    public synchronized void clearAll() {
        // getWritableDatabase opens the file, creating it and running onCreate on first use.
        SQLiteDatabase db = super.getWritableDatabase();
        // A null where clause deletes every row for every file.
        db.delete(BookmarkTable.TABLE_NAME, null, null);
    }

    public synchronized  void deleteBookmark(BookmarkRecord rec) {
        SQLiteDatabase db = super.getWritableDatabase();
        // Removes every row matching the file and page, duplicates included. The page is passed as
        // text, and the integer affinity of pageindex lets it match the stored number.
        db.delete(BookmarkTable.TABLE_NAME, BookmarkTable.COLUMN_FILE_IDENTITY + "=? and " + BookmarkTable.COLUMN_PAGE_INDEX + "=?", new String[]{rec.getBookidentity(), rec.getPageIndex() + ""});
    }

    public synchronized void deleteByFileIdentity(String fileIdentity) {
        SQLiteDatabase db = super.getWritableDatabase();
        db.delete(BookmarkTable.TABLE_NAME, BookmarkTable.COLUMN_FILE_IDENTITY + "=?", new String[] {fileIdentity});
    }

    public synchronized void insertBookmark(BookmarkRecord rec) {
        SQLiteDatabase db = super.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BookmarkTable.COLUMN_ADDED_TIME, rec.getAddedTime());
        values.put(BookmarkTable.COLUMN_FILE_IDENTITY, rec.getBookidentity());
        values.put(BookmarkTable.COLUMN_PAGE_INDEX, rec.getPageIndex());
        // No duplicate check is made, so the same file and page can be stored more than once.
        db.insert(BookmarkTable.TABLE_NAME, null, values);
    }

    /**
     * The caller must already have moved the cursor onto a row. Columns are found by name, so
     * their order in the result does not matter.
     */
    public synchronized  BookmarkRecord readBookmark(Cursor cursor) {
        BookmarkRecord result = new BookmarkRecord();
        int addedTimeIndex = cursor.getColumnIndex(BookmarkTable.COLUMN_ADDED_TIME);
        int fileIdIndex = cursor.getColumnIndex(BookmarkTable.COLUMN_FILE_IDENTITY);
        int pageIndex = cursor.getColumnIndex(BookmarkTable.COLUMN_PAGE_INDEX);
        long addedTime = cursor.getLong(addedTimeIndex);
        String fileId = cursor.getString(fileIdIndex);
        int page = cursor.getInt(pageIndex);
        result.setAddedTime(addedTime);
        result.setBookidentity(fileId);
        result.setPageIndex(page);
        return result;
    }

    /**
     * Returns null when no row matches, or when reading throws, in which case the exception is
     * logged. With duplicates, the first row returned wins.
     */
    public synchronized  BookmarkRecord queryBookmark(String fileId, int pageIndex) {
        SQLiteDatabase db = super.getWritableDatabase();
        Cursor cursor = db.query(BookmarkTable.TABLE_NAME, null, BookmarkTable.COLUMN_FILE_IDENTITY + "=? and " + BookmarkTable.COLUMN_PAGE_INDEX + "=?", new String[] {fileId, pageIndex + ""}, null, null, null);
        BookmarkRecord result = null;
        try {
            if (cursor.getCount() == 0) {
                // Returning inside try still runs the finally block, so the cursor is closed on
                // every path.
                return result;
            }
            cursor.moveToFirst();
            result = readBookmark(cursor);
        } catch (Exception e) {
            LOG.E("spy", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

  /**
   * Not synchronized. The caller must close the returned cursor, whose rows are ordered by
   * addedtime, newest first.
   */
  public Cursor queryByFileIdentity(String fileId) {
    SQLiteDatabase db = super.getWritableDatabase();
    return db.query(BookmarkTable.TABLE_NAME, null, BookmarkTable.COLUMN_FILE_IDENTITY + "=?", new String[] {fileId}, null, null, BookmarkTable.COLUMN_ADDED_TIME + " desc");
  }

  /**
   * Updates every row of the status table, since there is no where clause. It returns true only if
   * at least one row changed, and any exception is logged and yields false.
   */
  public boolean resetStatus() {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_PORTRAIT, 0);
        values.put(KEY_FORMAT_FLIP, FLIP_UP);
        values.put(KEY_REFLOW_FLIP, FLIP_LEFT);
        int count = 0;
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            count = db.update(TABLE_STATUS, values, null, null);
        } catch (Exception ex) {
            LOG.e(ex);
        }
        return count > 0;
    }

    /**
     * Runs on its own thread and swallows errors. Example: "/books/《Title》.PDF" gives
     * "《Title》.PDF", which is lowercased, stripped of its brackets and ".pdf", and becomes
     * "title". Every directory whose absolute path contains "title" is then deleted.
     */
    public void deleteAnnotationDrawings(final String fileIdentity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = new File(fileIdentity).getName().toLowerCase().replace("《", "").replace("》", "").replace(".pdf", "");
                    File[] files = new File(PATH.getAnnotationDrawingDataBaseDir()).listFiles();
                    for (File file : files) {
                        // This is a substring test on the whole absolute path, not an equality
                        // test on the folder name.
                        if (file.isDirectory() && file.getAbsolutePath().contains(fileName)) {
                            FILE.deleteDirectory(file);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The empty override stops SQLiteOpenHelper's default downgrade handling, which throws, from
     * running when an older version is requested.
     */
    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSql = BookmarkTable.CREATE_TABLE_SQL;
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
