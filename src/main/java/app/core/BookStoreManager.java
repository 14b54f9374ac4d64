package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;

/**
 * Store books known to the shelf: those put on it from the store, their limited-free periods
 * and their "updated" marks. Kept in the preferences by book id.
 */
public class BookStoreManager {
    private static BookStoreManager sInstance;

    public static synchronized BookStoreManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookStoreManager();
        }
        return sInstance;
    }

    /** The book is free to read until time (ms). */
    public void addLimitFree(String bookId, long time) {
        SPHelper.getInstance().setLong("store_limit_free_" + bookId, time);
    }

    /** Marks a store book as being on the shelf; false when the book is not downloaded yet. */
    public boolean tryAddToShelf(String bookId) {
        try {
            if (DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId)) == null) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        SPHelper.getInstance().setBoolean("store_book_" + bookId, true);
        return true;
    }

    public boolean contains(String bookId) {
        return SPHelper.getInstance().getBoolean("store_book_" + bookId, false);
    }

    /** Clears the book's "updated" mark; false when it had none. */
    public boolean clearUpdateMark(String bookId) {
        boolean marked = SPHelper.getInstance().getBoolean("store_update_" + bookId, false);
        if (marked) {
            SPHelper.getInstance().setBoolean("store_update_" + bookId, false);
        }
        return marked;
    }
}
