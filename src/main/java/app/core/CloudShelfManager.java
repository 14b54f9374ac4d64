package app.core;

/**
 * The shelf kept in the cloud: a refresh is asked for when the account changes and at start.
 */
public class CloudShelfManager {

    private static volatile CloudShelfManager sInstance;

    public static CloudShelfManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudShelfManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudShelfManager();
                }
            }
        }
        return sInstance;
    }

    private volatile long mLastRefresh;

    /**
     * force asks again even if a refresh was made lately (within a minute).
     */
    public void refresh(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - mLastRefresh < 60000L) {
            return;
        }
        mLastRefresh = now;
        ShelfSyncManager.getInstance().markDirty();
    }
}
