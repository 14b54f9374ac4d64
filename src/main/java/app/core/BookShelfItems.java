package app.core;

public class BookShelfItems {
    private static BookShelfItems sInstance;

    public static synchronized BookShelfItems getInstance() {
        if (sInstance == null) {
            sInstance = new BookShelfItems();
        }
        return sInstance;
    }
}
