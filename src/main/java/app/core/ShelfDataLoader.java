package app.core;

/**
 * Loads the shelf's data when the shelf page is built, unless it is still current.
 */
public class ShelfDataLoader {
    private static ShelfDataLoader sInstance;

    public static synchronized ShelfDataLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfDataLoader();
        }
        return sInstance;
    }

    public void load() {
        ShelfSyncManager.getInstance().refreshIfNeeded();
    }
}
