package app.core;

/**
 * Which tab of the bookstore opens first, as the server said it.
 */
public class BookStoreLocation {

    private static volatile BookStoreLocation sInstance;

    public static BookStoreLocation getInstance() {
        if (sInstance == null) {
            synchronized (BookStoreLocation.class) {
                if (sInstance == null) {
                    sInstance = new BookStoreLocation();
                }
            }
        }
        return sInstance;
    }

    private volatile String mTargetTabId;
    private volatile boolean mRequestFinished;

    public void setLocation(String tabId) {
        mTargetTabId = tabId;
        mRequestFinished = true;
    }

    public String getTargetTabId() {
        return mTargetTabId;
    }

    public boolean isRequestFinished() {
        return mRequestFinished;
    }
}
