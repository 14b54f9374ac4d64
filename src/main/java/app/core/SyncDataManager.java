package app.core;

/**
 * The data synced with the cloud (shelf, notes); its state is read at start.
 */
public class SyncDataManager {

    private static volatile SyncDataManager sInstance;

    public static SyncDataManager getInstance() {
        if (sInstance == null) {
            synchronized (SyncDataManager.class) {
                if (sInstance == null) {
                    sInstance = new SyncDataManager();
                }
            }
        }
        return sInstance;
    }

    private long mLastSyncTime;

    public void init() {
        mLastSyncTime = com.torbedor.iReader.DB.SPHelperTemp.getInstance().getLong("sync_data_last_time", 0L);
    }

    public long getLastSyncTime() {
        return mLastSyncTime;
    }
}
