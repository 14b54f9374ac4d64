package app.core;

public class BookShelfInitializer {

    private static BookShelfInitializer sInstance;

    public static synchronized BookShelfInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new BookShelfInitializer();
        }
        return sInstance;
    }

    public void requestAddBook(String text) {
    }

    public boolean contains(String text) {
        return false;
    }

    public void markRead(String text) {
    }
}
