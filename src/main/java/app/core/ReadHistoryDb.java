package app.core;

/**
 * The table of the books read, newest first.
 */
public class ReadHistoryDb {

    private static volatile ReadHistoryDb sInstance;

    public static ReadHistoryDb getInstance() {
        if (sInstance == null) {
            synchronized (ReadHistoryDb.class) {
                if (sInstance == null) {
                    sInstance = new ReadHistoryDb();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        com.torbedor.iReader.DB.DBAdapter.getInstance().execSQL("create table if not exists read_history"
                + " (id integer primary key autoincrement, bookid text, name text, readtime integer)");
    }
}
