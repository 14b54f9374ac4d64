package app.core;

public class ShelfDataLoader {

    private static ShelfDataLoader sInstance;

    public static synchronized ShelfDataLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfDataLoader();
        }
        return sInstance;
    }

    public void load() {
    }
}
