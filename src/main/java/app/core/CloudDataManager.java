package app.core;

/**
 * The user's books in the cloud, refreshed on start.
 */
public class CloudDataManager {

    private static volatile CloudDataManager sInstance;

    public static CloudDataManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudDataManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudDataManager();
                }
            }
        }
        return sInstance;
    }

    private boolean mInitialized;

    public void initialize() {
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
