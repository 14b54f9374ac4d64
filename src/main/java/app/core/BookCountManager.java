package app.core;

public class BookCountManager {
    private int mCount;

    private static BookCountManager sInstance;

    public static synchronized BookCountManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookCountManager();
        }
        return sInstance;
    }

    public int getCount() {
        return mCount;
    }
}
