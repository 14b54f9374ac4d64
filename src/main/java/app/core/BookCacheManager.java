package app.core;

public class BookCacheManager {

    private static BookCacheManager sInstance;

    public static synchronized BookCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookCacheManager();
        }
        return sInstance;
    }

    public void addTask(String text, int value, String text2) {
    }

    public void removeBookCache(String text) {
    }

    public void clear(String text) {
    }
}
