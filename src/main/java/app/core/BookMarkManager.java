package app.core;

public class BookMarkManager {
    private static BookMarkManager sInstance;

    public static synchronized BookMarkManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookMarkManager();
        }
        return sInstance;
    }
}
