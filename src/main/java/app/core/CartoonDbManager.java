package app.core;

/**
 * The comic tables: which pages of a comic were read.
 */
public class CartoonDbManager {

    private static volatile CartoonDbManager sInstance;

    public static CartoonDbManager getInstance() {
        if (sInstance == null) {
            synchronized (CartoonDbManager.class) {
                if (sInstance == null) {
                    sInstance = new CartoonDbManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        com.torbedor.iReader.DB.DBAdapter.getInstance().execSQL("create table if not exists cartoon_read"
                + " (id integer primary key autoincrement, bookid text, paintid integer, readtime integer)");
    }
}
