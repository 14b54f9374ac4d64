package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.core.BaseDbManager;
import app.core.ChannelDao;
import app.core.DownloadManager;
import app.core.DownloadProgress;
import app.core.ShelfSyncManager;
import app.core.TeenagersModeManager;

/**
 * The app's main database: the books (booklist), the shelf layout (shelfitem: books, folders
 * and the books in folders), extra book info, bookmarks, highlights, sign data and magazines.
 * The shelf tables have a second set for the teenagers mode.
 */
public class DBAdapter extends BaseDbManager {

    public static final String DB_NAME = "iReader.db";
    public static final int DB_VERSION = 1;

    public static final String TABLE_BOOKLIST = "booklist";
    public static final String TABLE_SHELFITEM = "shelfitem";
    public static final String TABLE_BOOKEXT = "bookext";
    public static final String TABLE_BOOKMARK = "bookmark";
    public static final String TABLE_HIGHLIGHT = "highlight";
    public static final String TABLE_SIGN = "signdata";
    public static final String TABLE_MAGAZINE = "magazine";
    public static final String TEENAGERS_SUFFIX = "_teenagers";

    /** Shelf item types: a book on the shelf, a folder, a book in a folder, a hidden book. */
    public static final int SHELF_TYPE_BOOK = 1;
    public static final int SHELF_TYPE_FOLDER = 2;
    public static final int SHELF_TYPE_IN_FOLDER = 3;
    public static final int SHELF_TYPE_HIDDEN = 4;

    /** The names of the whole shelf; any other class is a folder the user made. */
    public static final String CLASS_SHELF = "书架";
    public static final String CLASS_ALL_BOOKS = "全部图书";
    public static final String CLASS_ALL_CLASSES = "全部分类";

    private static volatile DBAdapter sInstance;

    private SQLiteOpenHelper mHelper;

    public static class ColumnInfo {
        public String name;
        public String type;

        public ColumnInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public static DBAdapter getInstance() {
        if (sInstance == null) {
            synchronized (DBAdapter.class) {
                if (sInstance == null) {
                    sInstance = new DBAdapter();
                }
            }
        }
        return sInstance;
    }

    private static boolean isTeenagers() {
        return TeenagersModeManager.getInstance().isTeenagersMode();
    }

    public static String tablenameBooklist() {
        return isTeenagers() ? TABLE_BOOKLIST + TEENAGERS_SUFFIX : TABLE_BOOKLIST;
    }

    public static String tablenameShelfitem() {
        return isTeenagers() ? TABLE_SHELFITEM + TEENAGERS_SUFFIX : TABLE_SHELFITEM;
    }

    public static String tablenameBookExt() {
        return isTeenagers() ? TABLE_BOOKEXT + TEENAGERS_SUFFIX : TABLE_BOOKEXT;
    }

    /**
     * Whether name stands for the shelf itself rather than a folder: no class, or one of the
     * built-in names.
     */
    public static boolean isFolderTypeBookShelf(String name) {
        return TextUtils.isEmpty(name) || CLASS_SHELF.equals(name) || CLASS_ALL_BOOKS.equals(name)
                || CLASS_ALL_CLASSES.equals(name);
    }

    @Override
    public synchronized void init() {
        if (mDB != null && mDB.isOpen()) {
            return;
        }
        open();
    }

    @Override
    public synchronized void open() {
        String dir = PATH.getDataBaseDir();
        String name = DB_NAME;
        if (!TextUtils.isEmpty(dir)) {
            File folder = new File(dir);
            if (folder.exists() || folder.mkdirs()) {
                name = new File(folder, DB_NAME).getAbsolutePath();
            }
        }
        try {
            mHelper = new SQLiteOpenHelper(APP.getAppContext(), name, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            mDB = mHelper.getWritableDatabase();
        } catch (Exception e) {
            // The path of PATH is not writable: the database goes to the app's own folder.
            LOG.e(e);
            mHelper = new SQLiteOpenHelper(APP.getAppContext(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            mDB = mHelper.getWritableDatabase();
        }
        createTables(TABLE_BOOKLIST, TABLE_SHELFITEM, TABLE_BOOKEXT);
        mDB.execSQL("create table if not exists " + TABLE_BOOKMARK + " (id integer primary key autoincrement,"
                + " bookid integer, position text, summary text, date integer)");
        mDB.execSQL("create table if not exists " + TABLE_HIGHLIGHT + " (id integer primary key autoincrement,"
                + " bookid integer, uniquecheck text, positionstart text, positionend text, summary text,"
                + " remark text, color integer, style integer, circle_id text)");
        mDB.execSQL("create table if not exists " + TABLE_SIGN + " (userid text, date text, is_signed integer,"
                + " total integer, button_text text, button_url text, button_icon text, tip_list text,"
                + " btn_list text, primary key (userid, date))");
        // the channels the store's tabs keep (ChannelManager: its default, publish and literature)
        ChannelDao.getInstance().createTable(null);
        ChannelDao.getInstance().createTable(ChannelManager.KEY_BOOKSTORE_PUBLISH);
        ChannelDao.getInstance().createTable(ChannelManager.KEY_BOOKSTORE_LITERATURE);
    }

    @Override
    public synchronized void close() {
        if (mHelper != null) {
            mHelper.close();
        }
        mHelper = null;
        mDB = null;
    }

    public SQLiteDatabase getDatabase() {
        return db();
    }

    private SQLiteDatabase db() {
        if (mDB == null || !mDB.isOpen()) {
            init();
        }
        return mDB;
    }

    private void createTables(String booklist, String shelfitem, String bookext) {
        createBooklistTable(booklist);
        createShelfitemTable(shelfitem);
        createBookextTable(bookext);
    }

    private void createBooklistTable(String booklist) {
        SQLiteDatabase db = db();
        db.execSQL("create table if not exists " + booklist + " (id integer primary key autoincrement,"
                + " name text, path text, coverpath text, coverusedef integer default 0, type integer,"
                + " resourcetype integer, bookid integer default 0, author text, class text, tags text,"
                + " booksrc integer, readposition text, readpercent real default 0, readsummary text,"
                + " readlasttime integer, autoorder integer default 0, downtotalsize integer,"
                + " downstatus integer, bookoverstatus integer, chaptercount integer,"
                + " newchapcount integer default 0, ext_txt1 text, ext_txt2 text, ext_txt3 text)");
        db.execSQL("create index if not exists " + booklist + "_path on " + booklist + " (path)");
    }

    private void createShelfitemTable(String shelfitem) {
        db().execSQL("create table if not exists " + shelfitem + " (_id integer primary key autoincrement,"
                + " shelfItemId integer, shelfItemType integer, shelfItemClass text, shelfItemOrder integer,"
                + " shelfItemOrderInFolder integer default -1, item_ext_txt1 text, item_ext_txt2 text)");
    }

    private void createBookextTable(String bookext) {
        db().execSQL("create table if not exists " + bookext + " (_id integer primary key autoincrement,"
                + " book_list_id integer unique, book_id integer, book_name text, publisher_id integer,"
                + " publisher text, category_id integer, category_name text, author_json text)");
    }

    /**
     * The tables of the current mode (the teenagers mode has its own), made when missing.
     */
    public boolean createShelfItem() {
        try {
            createShelfitemTable(tablenameShelfitem());
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public boolean createTableBookList() {
        try {
            createBooklistTable(tablenameBooklist());
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public boolean createTableBookExt() {
        try {
            createBookextTable(tablenameBookExt());
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public boolean createTableChannel() {
        try {
            ChannelDao.getInstance().createTable(null);
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public void createMagazineTable() {
        db().execSQL("create table if not exists " + TABLE_MAGAZINE + " (id integer primary key autoincrement,"
                + " bookid integer, magazineid integer, name text, path text, readlasttime integer)");
    }

    /**
     * Records as magazine issues the books on the shelf that are magazines (type 10) and not
     * recorded yet.
     */
    public void addOtherMagazine() {
        db().execSQL("insert into " + TABLE_MAGAZINE + " (bookid, magazineid, name, path, readlasttime)"
                + " select bookid, bookid, name, path, readlasttime from " + TABLE_BOOKLIST
                + " where type = ? and path not in (select path from " + TABLE_MAGAZINE + " where path is not null)",
                new Object[]{10});
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    @Override
    public void execSQL(String sql) {
        try {
            db().execSQL(sql);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    public Cursor execRawQuery(String sql) {
        try {
            return db().rawQuery(sql, null);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    // ---------------------------------------------------------------- books

    private ContentValues toValues(BookItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("coverpath", item.mCoverPath);
        values.put("type", item.mType);
        values.put("resourcetype", item.mResourceType);
        values.put("bookid", item.mBookID);
        values.put("author", item.mAuthor);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("booksrc", item.mBookSrc);
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("autoorder", item.mAutoOrder);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downstatus", item.mDownStatus);
        values.put("bookoverstatus", item.mBookOverStatus);
        values.put("chaptercount", item.mChapterCount);
        values.put("newchapcount", item.mNewChapCount);
        values.put("ext_txt3", item.getPinYin());
        return values;
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getLong(index);
    }

    private static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getInt(index);
    }

    private BookItem toBookItem(Cursor c) {
        BookItem item = new BookItem();
        item.mID = getLong(c, "id");
        item.mName = getString(c, "name");
        item.mFile = getString(c, "path");
        item.mCoverPath = getString(c, "coverpath");
        item.mType = getInt(c, "type");
        item.mResourceType = getInt(c, "resourcetype");
        item.mBookID = getInt(c, "bookid");
        item.mAuthor = getString(c, "author");
        item.mClass = getString(c, "class");
        item.mTags = getString(c, "tags");
        item.mBookSrc = getInt(c, "booksrc");
        item.mReadPosition = getString(c, "readposition");
        int index = c.getColumnIndex("readpercent");
        item.mReadPercent = index < 0 ? 0 : c.getFloat(index);
        item.mReadTime = getLong(c, "readlasttime");
        item.mAutoOrder = getInt(c, "autoorder");
        item.mDownTotalSize = getInt(c, "downtotalsize");
        item.mDownStatus = getInt(c, "downstatus");
        item.mBookOverStatus = getInt(c, "bookoverstatus");
        item.mChapterCount = getInt(c, "chaptercount");
        item.mNewChapCount = getInt(c, "newchapcount");
        return item;
    }

    private BookItem queryOneBook(String where, String[] args) {
        Cursor c = null;
        try {
            c = db().query(tablenameBooklist(), null, where, args, null, null, "readlasttime desc", "1");
            return c.moveToFirst() ? toBookItem(c) : null;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private ArrayList<BookItem> queryBookList(String where, String[] args) {
        ArrayList<BookItem> list = new ArrayList<BookItem>();
        Cursor c = null;
        try {
            c = db().query(tablenameBooklist(), null, where, args, null, null, "readlasttime desc");
            while (c.moveToNext()) {
                list.add(toBookItem(c));
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Adds the book and puts it first on the shelf, in its folder when its class is one.
     * The new row id goes into item.mID, and is returned (-1 on failure).
     */
    public long insertBook(BookItem item) {
        if (item == null) {
            return -1;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            long id = db.insert(tablenameBooklist(), null, toValues(item));
            item.mID = id;
            if (id != -1) {
                ContentValues values = new ContentValues();
                values.put("shelfItemId", id);
                boolean inFolder = !isFolderTypeBookShelf(item.mClass);
                values.put("shelfItemType", inFolder ? SHELF_TYPE_IN_FOLDER : SHELF_TYPE_BOOK);
                values.put("shelfItemClass", item.mClass);
                values.put("shelfItemOrder", queryFirstOrder() - 1);
                values.put("shelfItemOrderInFolder", inFolder ? queryFirstOrderInFolder(item.mClass) - 1 : -1);
                db.insert(tablenameShelfitem(), null, values);
                if (inFolder && !queryFolderExist(item.mClass)) {
                    insertShelfItemFolder(item.mClass, queryFirstOrder() - 1);
                }
            }
            db.setTransactionSuccessful();
            // the shelf's cached list lacks the new book
            ShelfSyncManager.getInstance().markDirty();
            return id;
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    public boolean updateBook(BookItem item) {
        if (item == null) {
            return false;
        }
        try {
            return db().update(tablenameBooklist(), toValues(item), "id = ?",
                    new String[]{String.valueOf(item.mID)}) > 0;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    /**
     * Removes the book and its shelf entry.
     */
    public boolean deleteBook(long id) {
        try {
            db().delete(tablenameShelfitem(), "shelfItemId = ? and shelfItemType <> ?",
                    new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
            return db().delete(tablenameBooklist(), "id = ?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public boolean deleteBook(String path) {
        BookItem item = queryBook(path);
        return item != null && deleteBook(item.mID);
    }

    public boolean deleteBookByBookId(int bookId) {
        boolean deleted = false;
        for (BookItem item : queryBookList("bookid = ?", new String[]{String.valueOf(bookId)})) {
            deleted |= deleteBook(item.mID);
        }
        return deleted;
    }

    public BookItem queryBook(long id) {
        return queryOneBook("id = ?", new String[]{String.valueOf(id)});
    }

    public BookItem queryBook(String path) {
        if (path == null) {
            return null;
        }
        return queryOneBook("path = ?", new String[]{path});
    }

    public boolean isExist(String path) {
        return queryBook(path) != null;
    }

    public BookItem queryBook(String name, String author) {
        if (author == null) {
            return queryOneBook("name = ?", new String[]{name});
        }
        return queryOneBook("name = ? and author = ?", new String[]{name, author});
    }

    public BookItem queryBookID(int bookId) {
        if (bookId <= 0) {
            return null;
        }
        return queryOneBook("bookid = ?", new String[]{String.valueOf(bookId)});
    }

    public BookItem queryBookID(int bookId, int type) {
        if (bookId <= 0) {
            return null;
        }
        return queryOneBook("bookid = ? and type = ?", new String[]{String.valueOf(bookId), String.valueOf(type)});
    }

    public boolean queryBookIDIsExist(int bookId) {
        return queryBookID(bookId) != null;
    }

    public boolean queryBookIDIsExist(int type, int bookId) {
        return queryBookID(bookId, type) != null;
    }

    public ArrayList<BookItem> queryALLBook() {
        return queryBookList(null, null);
    }

    public ArrayList<BookItem> queryBooksPercent(List<Integer> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            return new ArrayList<BookItem>();
        }
        StringBuilder where = new StringBuilder("bookid in (");
        String[] args = new String[bookIds.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(bookIds.get(i));
        }
        where.append(')');
        return queryBookList(where.toString(), args);
    }

    /**
     * The books matching where; the caller closes the cursor.
     */
    public Cursor queryBooks(String where, String orderBy, String[] args) {
        return db().query(tablenameBooklist(), null, where, args, null, null, orderBy);
    }

    public String queryBookListClassById(long id) {
        BookItem item = queryBook(id);
        return item == null ? null : item.mClass;
    }

    public void updateBookClass(long id, String className) {
        ContentValues values = new ContentValues();
        values.put("class", className);
        db().update(tablenameBooklist(), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Renames a class: the books of the folder and the folder itself.
     */
    public void updateClass(String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("class", newName);
        db().update(tablenameBooklist(), values, "class = ?", new String[]{oldName});
    }

    public LinkedList<String> queryAllClassfy() {
        LinkedList<String> list = new LinkedList<String>();
        Cursor c = null;
        try {
            c = db().rawQuery("select distinct shelfItemClass from " + tablenameShelfitem()
                    + " where shelfItemType = ? order by shelfItemOrder", new String[]{String.valueOf(SHELF_TYPE_FOLDER)});
            while (c.moveToNext()) {
                String name = c.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    list.add(name);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public DownloadProgress initState(String path) {
        DownloadProgress progress = new DownloadProgress(path == null ? 0 : path.hashCode());
        DOWNLOAD_INFO info = path == null ? null : DownloadManager.getInstance().getDownloadInfo(path);
        if (info != null) {
            progress.progress = info.fileTotalSize == 0 ? 0 : info.fileCurrSize / (float) info.fileTotalSize;
            progress.status = info.downloadStatus;
        }
        return progress;
    }

    // ---------------------------------------------------------------- shelf

    public int queryFirstOrder() {
        Cursor c = null;
        try {
            c = db().rawQuery("select min(shelfItemOrder) from " + tablenameShelfitem()
                    + " where shelfItemType = ? or shelfItemType = ?",
                    new String[]{String.valueOf(SHELF_TYPE_BOOK), String.valueOf(SHELF_TYPE_FOLDER)});
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private int queryFirstOrderInFolder(String className) {
        Cursor c = null;
        try {
            c = db().rawQuery("select min(shelfItemOrderInFolder) from " + tablenameShelfitem()
                    + " where shelfItemType = ? and shelfItemClass = ?",
                    new String[]{String.valueOf(SHELF_TYPE_IN_FOLDER), className});
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private boolean queryFolderExist(String className) {
        Cursor c = null;
        try {
            c = db().rawQuery("select 1 from " + tablenameShelfitem() + " where shelfItemType = ? and shelfItemClass = ?",
                    new String[]{String.valueOf(SHELF_TYPE_FOLDER), className});
            return c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public long insertShelfItemFolder(String folderName, int order) {
        ContentValues values = new ContentValues();
        values.put("shelfItemId", -1);
        values.put("shelfItemType", SHELF_TYPE_FOLDER);
        values.put("shelfItemClass", folderName);
        values.put("shelfItemOrder", order);
        values.put("item_ext_txt1", folderName);
        return db().insert(tablenameShelfitem(), null, values);
    }

    public void pushBookToFirstOrder(long id) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrder", queryFirstOrder() - 1);
        db().update(tablenameShelfitem(), values, "shelfItemId = ? and shelfItemType = ?",
                new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_BOOK)});
    }

    public Cursor queryShelfFolderBooks(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    /**
     * The distinct classes of the shelf's books and folders.
     */
    public ArrayList<String> queryShelfItemAllClass() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = null;
        try {
            c = db().rawQuery("select distinct shelfItemClass from " + tablenameShelfitem()
                    + " where shelfItemClass is not null", null);
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public String queryShelfItemClassById(long id) {
        Cursor c = null;
        try {
            c = db().rawQuery("select shelfItemClass from " + tablenameShelfitem()
                    + " where shelfItemId = ? and shelfItemType <> ?",
                    new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void deleteShelfItemBookById(long id) {
        db().delete(tablenameShelfitem(), "shelfItemId = ? and shelfItemType <> ?",
                new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
    }

    public void updateShelfClassByClass(String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("shelfItemClass", newName);
        values.put("item_ext_txt1", newName);
        db().update(tablenameShelfitem(), values, "shelfItemClass = ?", new String[]{oldName});
    }

    public void updateShelfItemAll(long id, String className, int order, int orderInFolder, int type) {
        ContentValues values = new ContentValues();
        values.put("shelfItemClass", className);
        values.put("shelfItemOrder", order);
        values.put("shelfItemOrderInFolder", orderInFolder);
        values.put("shelfItemType", type);
        db().update(tablenameShelfitem(), values, "shelfItemId = ? and shelfItemType <> ?",
                new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
    }

    public void updateShelfOrderByClass(String className, int order) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrder", order);
        db().update(tablenameShelfitem(), values, "shelfItemClass = ? and shelfItemType = ?",
                new String[]{className, String.valueOf(SHELF_TYPE_FOLDER)});
    }

    public void updateShelfOrderById(long id, int order) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrder", order);
        db().update(tablenameShelfitem(), values, "shelfItemId = ? and shelfItemType <> ?",
                new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
    }

    public void updateShelfOrderInFolderById(long id, int order) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrderInFolder", order);
        db().update(tablenameShelfitem(), values, "shelfItemId = ? and shelfItemType <> ?",
                new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
    }

    public void updateShelftype(long id, int type) {
        ContentValues values = new ContentValues();
        values.put("shelfItemType", type);
        db().update(tablenameShelfitem(), values, "shelfItemId = ? and shelfItemType <> ?",
                new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
    }

    /**
     * Of the two books, the id (path) of the one that comes later on the shelf; empty when either
     * is not on the shelf.
     */
    public String compareOrderByBookId(String path1, String path2) {
        BookItem book1 = queryBook(path1);
        BookItem book2 = queryBook(path2);
        if (book1 == null || book2 == null) {
            return "";
        }
        Integer order1 = queryShelfOrder(book1.mID);
        Integer order2 = queryShelfOrder(book2.mID);
        if (order1 == null || order2 == null) {
            return "";
        }
        return order1 >= order2 ? path1 : path2;
    }

    private Integer queryShelfOrder(long id) {
        Cursor c = null;
        try {
            c = db().rawQuery("select shelfItemOrder from " + tablenameShelfitem()
                    + " where shelfItemId = ? and shelfItemType <> ?",
                    new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
            return c.moveToFirst() ? c.getInt(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Removes the folder of className when no book is left in it.
     */
    public void deleteFolderIfIsEmpty(String className) {
        if (isFolderTypeBookShelf(className)) {
            return;
        }
        Cursor c = null;
        try {
            c = db().rawQuery("select 1 from " + tablenameShelfitem()
                    + " where shelfItemClass = ? and shelfItemType <> ?",
                    new String[]{className, String.valueOf(SHELF_TYPE_FOLDER)});
            if (!c.moveToFirst()) {
                db().delete(tablenameShelfitem(), "shelfItemClass = ? and shelfItemType = ?",
                        new String[]{className, String.valueOf(SHELF_TYPE_FOLDER)});
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void deleteFolderIfIsEmpty(Collection<String> classNames) {
        if (classNames == null) {
            return;
        }
        for (String className : classNames) {
            deleteFolderIfIsEmpty(className);
        }
    }

    public void clearInvalidClass(Collection<String> classNames) {
        deleteFolderIfIsEmpty(classNames);
    }

    // ---------------------------------------------------------------- extra book info

    public void batchExtraTable(List<BookExtraInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BookExtraInfo info : list) {
                for (BookItem item : queryBookList("bookid = ?", new String[]{String.valueOf(info.bookId)})) {
                    ContentValues values = new ContentValues();
                    values.put("book_list_id", item.mID);
                    values.put("book_id", info.bookId);
                    values.put("book_name", info.bookName);
                    values.put("publisher_id", info.publisherId);
                    values.put("publisher", info.publisher);
                    values.put("category_id", info.categoryId);
                    values.put("category_name", info.categoryName);
                    values.put("author_json", info.authorJson);
                    db.insertWithOnConflict(tablenameBookExt(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static final String EXTRA_FUZZY_WHERE =
            " (book_name like ? or author_json like ? or publisher like ? or category_name like ?) ";

    private static String[] fuzzyArgs(String key) {
        String like = "%" + (key == null ? "" : key) + "%";
        return new String[]{like, like, like, like};
    }

    /**
     * The shelf's books whose name, author, publisher or category hold fuzzyKey, by name after
     * lastName (a page of 20), in the category sortinfo when it is given.
     */
    public ArrayList<BookExtraInfo> getBookExtraInfos(String fuzzyKey, String lastName, String sortinfo) {
        ArrayList<BookExtraInfo> list = new ArrayList<BookExtraInfo>();
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder where = new StringBuilder(EXTRA_FUZZY_WHERE);
        for (String arg : fuzzyArgs(fuzzyKey)) {
            args.add(arg);
        }
        if (!TextUtils.isEmpty(lastName)) {
            where.append(" and book_name > ?");
            args.add(lastName);
        }
        if (!TextUtils.isEmpty(sortinfo)) {
            where.append(" and category_name = ?");
            args.add(sortinfo);
        }
        Cursor c = null;
        try {
            c = db().query(tablenameBookExt(), null, where.toString(), args.toArray(new String[args.size()]),
                    null, null, "book_name", "20");
            while (c.moveToNext()) {
                list.add(new BookExtraInfo(getInt(c, "book_id"), getString(c, "book_name"), getInt(c, "publisher_id"),
                        getString(c, "publisher"), getInt(c, "category_id"), getString(c, "category_name"),
                        getString(c, "author_json")));
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * The categories of the books matching key, as a JSON array of {"name", "count"}.
     */
    public String getBookExtraSortInfosByFuzzyKey(String key) {
        JSONArray array = new JSONArray();
        Cursor c = null;
        try {
            c = db().rawQuery("select category_name, count(*) from " + tablenameBookExt() + " where"
                    + EXTRA_FUZZY_WHERE + " group by category_name order by count(*) desc", fuzzyArgs(key));
            while (c.moveToNext()) {
                JSONObject json = new JSONObject();
                json.put("name", c.getString(0));
                json.put("count", c.getInt(1));
                array.put(json);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return array.toString();
    }

    // ---------------------------------------------------------------- bookmarks

    public long insertBookMark(BookMark mark) {
        ContentValues values = new ContentValues();
        values.put("bookid", mark.mBookID);
        values.put("position", mark.mPositon);
        values.put("summary", mark.mSummary);
        values.put("date", mark.mDate);
        long id = db().insert(TABLE_BOOKMARK, null, values);
        mark.mID = id;
        return id;
    }

    public ArrayList<BookMark> queryBookMarksA(long bookId) {
        ArrayList<BookMark> list = new ArrayList<BookMark>();
        Cursor c = null;
        try {
            c = db().query(TABLE_BOOKMARK, null, "bookid = ?", new String[]{String.valueOf(bookId)},
                    null, null, "date desc");
            while (c.moveToNext()) {
                BookMark mark = new BookMark();
                mark.mID = getLong(c, "id");
                mark.mBookID = getInt(c, "bookid");
                mark.mPositon = getString(c, "position");
                mark.mSummary = getString(c, "summary");
                mark.mDate = getLong(c, "date");
                list.add(mark);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public boolean queryByUniQuecheckBookMarkExsit(long bookId, String position) {
        Cursor c = null;
        try {
            c = db().rawQuery("select 1 from " + TABLE_BOOKMARK + " where bookid = ? and position = ?",
                    new String[]{String.valueOf(bookId), position});
            return c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public boolean deleteBookMark(long id) {
        return db().delete(TABLE_BOOKMARK, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public boolean deleteBookMark(long bookId, String position) {
        return db().delete(TABLE_BOOKMARK, "bookid = ? and position = ?",
                new String[]{String.valueOf(bookId), position}) > 0;
    }

    public boolean deleteBookMarkByBookId(long bookId) {
        return db().delete(TABLE_BOOKMARK, "bookid = ?", new String[]{String.valueOf(bookId)}) > 0;
    }

    public boolean deleteBookMarks(ArrayList<BookMark> marks) {
        if (marks == null) {
            return false;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BookMark mark : marks) {
                db.delete(TABLE_BOOKMARK, "id = ?", new String[]{String.valueOf(mark.mID)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- highlights

    private ContentValues toValues(BookHighLight highLight) {
        ContentValues values = new ContentValues();
        values.put("bookid", highLight.bookId);
        values.put("uniquecheck", highLight.unique);
        values.put("positionstart", highLight.positionS);
        values.put("positionend", highLight.positionE);
        values.put("summary", highLight.summary);
        values.put("remark", highLight.remark);
        values.put("color", highLight.color);
        values.put("style", highLight.style);
        values.put("circle_id", highLight.circle_id);
        return values;
    }

    private BookHighLight toHighLight(Cursor c) {
        BookHighLight highLight = new BookHighLight();
        highLight.id = getLong(c, "id");
        highLight.bookId = getLong(c, "bookid");
        highLight.unique = getString(c, "uniquecheck");
        highLight.positionS = getString(c, "positionstart");
        highLight.positionE = getString(c, "positionend");
        highLight.summary = getString(c, "summary");
        highLight.remark = getString(c, "remark");
        highLight.color = getInt(c, "color");
        highLight.style = getLong(c, "style");
        highLight.circle_id = getString(c, "circle_id");
        return highLight;
    }

    private ArrayList<BookHighLight> queryHighLights(String where, String[] args, String orderBy) {
        ArrayList<BookHighLight> list = new ArrayList<BookHighLight>();
        Cursor c = null;
        try {
            c = db().query(TABLE_HIGHLIGHT, null, where, args, null, null, orderBy);
            while (c.moveToNext()) {
                list.add(toHighLight(c));
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Stores a new highlight; its id goes into highLight.id and is returned (-1 on failure).
     */
    public long insertHighLight(BookHighLight highLight) {
        long id = db().insert(TABLE_HIGHLIGHT, null, toValues(highLight));
        highLight.id = id;
        return id;
    }

    public void updateHighLight(BookHighLight highLight) {
        if (highLight == null) {
            return;
        }
        db().update(TABLE_HIGHLIGHT, toValues(highLight), "id = ?", new String[]{String.valueOf(highLight.id)});
    }

    public void deleteHighLight(long id) {
        db().delete(TABLE_HIGHLIGHT, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteHighLightByBookId(long bookId) {
        db().delete(TABLE_HIGHLIGHT, "bookid = ?", new String[]{String.valueOf(bookId)});
    }

    public BookHighLight queryHighLightByKeyID(long id) {
        ArrayList<BookHighLight> list = queryHighLights("id = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The highlight with the unique key of the book's server id.
     */
    public LocalIdeaBean queryHighLightByUnique(int bookId, String unique) {
        ArrayList<BookHighLight> list = queryHighLights("uniquecheck = ?", new String[]{unique}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The highlights of the book, in reading order.
     */
    public ArrayList<BookHighLight> queryHighLightsList(long bookId) {
        return queryHighLights("bookid = ?", new String[]{String.valueOf(bookId)}, "positionstart");
    }

    /**
     * The highlights of the book as they were made, oldest first.
     */
    public ArrayList<BookHighLight> queryOldHighLightList(long bookId) {
        return queryHighLights("bookid = ?", new String[]{String.valueOf(bookId)}, "id");
    }

    /**
     * Gives the highlights made before the unique key existed their key: the book's server id,
     * "_", and the start and end positions.
     */
    public void updateHighLightTable() {
        db().execSQL("update " + TABLE_HIGHLIGHT + " set uniquecheck = (select bookid from " + tablenameBooklist()
                + " b where b.id = " + TABLE_HIGHLIGHT + ".bookid) || '_' || positionstart || positionend"
                + " where uniquecheck is null or uniquecheck = ''");
    }

    // ---------------------------------------------------------------- sign data

    /**
     * Stores today's sign data of the current user.
     */
    public void insertSignData(SignData data) {
        if (data == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userid", Account.getInstance().getUserName());
        values.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        values.put("is_signed", data.is_signed ? 1 : 0);
        values.put("total", data.totleRewardNum);
        values.put("button_text", data.buttonText);
        values.put("button_url", data.buttonUrl);
        values.put("button_icon", data.buttonIconUrl);
        values.put("tip_list", data.tipListStr);
        values.put("btn_list", data.btnListStr);
        db().insertWithOnConflict(TABLE_SIGN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public SignData querySignData(String userId, String date) {
        Cursor c = null;
        try {
            c = db().query(TABLE_SIGN, null, "userid = ? and date = ?", new String[]{userId, date}, null, null, null);
            if (!c.moveToFirst()) {
                return null;
            }
            SignData data = new SignData();
            data.is_signed = getInt(c, "is_signed") == 1;
            data.totleRewardNum = getInt(c, "total");
            data.buttonText = getString(c, "button_text");
            data.buttonUrl = getString(c, "button_url");
            data.buttonIconUrl = getString(c, "button_icon");
            data.tipListStr = getString(c, "tip_list");
            data.btnListStr = getString(c, "btn_list");
            data.isCache = true;
            return data;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
