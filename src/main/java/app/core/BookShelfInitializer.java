package app.core;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Store books asked to be put on the shelf (recommended to the reader) that are not there yet;
 * opening one marks it read and ends the request.
 */
public class BookShelfInitializer {
    private static BookShelfInitializer sInstance;

    public static synchronized BookShelfInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new BookShelfInitializer();
        }
        return sInstance;
    }

    public void requestAddBook(String bookId) {
        SPHelper.getInstance().setBoolean("shelf_request_" + bookId, true);
    }

    public boolean contains(String bookId) {
        return SPHelper.getInstance().getBoolean("shelf_request_" + bookId, false);
    }

    public void markRead(String bookId) {
        SPHelper.getInstance().setBoolean("shelf_request_" + bookId, false);
    }
}
