package app.core;

public class BookStoreManager {

    private static BookStoreManager sInstance;

    public static synchronized BookStoreManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookStoreManager();
        }
        return sInstance;
    }

    public void addLimitFree(String text, long time) {
    }

    public Object tryAddToShelf(String text) {
        return null;
    }

    public boolean contains(String text) {
        return false;
    }

    public boolean clearUpdateMark(String text) {
        return false;
    }
}
