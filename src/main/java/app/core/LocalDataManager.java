package app.core;

/**
 * The user's local data (kept in SPHelper) loaded at start and let go when the app exits.
 */
public class LocalDataManager {

    private static volatile LocalDataManager sInstance;

    public static LocalDataManager getInstance() {
        if (sInstance == null) {
            synchronized (LocalDataManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalDataManager();
                }
            }
        }
        return sInstance;
    }

    private boolean mLoaded;

    public void init() {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void release() {
        mLoaded = false;
    }
}
