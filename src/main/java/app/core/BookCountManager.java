package app.core;

/**
 * Number of books on the shelf, folders' books included.
 */
public class BookCountManager {
    private static BookCountManager sInstance;

    public static synchronized BookCountManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookCountManager();
        }
        return sInstance;
    }

    public int getCount() {
        return ShelfSyncManager.getInstance().getTotalBooksCount();
    }
}
