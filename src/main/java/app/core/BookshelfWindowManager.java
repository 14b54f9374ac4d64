package app.core;

/**
 * Which floating window the book shelf has: one may be waiting to show, and one may be showing.
 */
public class BookshelfWindowManager {
    private static BookshelfWindowManager sInstance;

    private boolean mHasWindow;
    private boolean mShowing;

    public static synchronized BookshelfWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookshelfWindowManager();
        }
        return sInstance;
    }

    public synchronized boolean hasWindow() {
        return mHasWindow;
    }

    public synchronized boolean isShowing() {
        return mShowing;
    }
}
