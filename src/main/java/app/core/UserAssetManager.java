package app.core;

/**
 * The user's assets (coins, vouchers); refreshed when the account changes.
 */
public class UserAssetManager {

    private static volatile UserAssetManager sInstance;

    public static UserAssetManager getInstance() {
        if (sInstance == null) {
            synchronized (UserAssetManager.class) {
                if (sInstance == null) {
                    sInstance = new UserAssetManager();
                }
            }
        }
        return sInstance;
    }

    private long mRefreshTime;

    public void refresh() {
        mRefreshTime = System.currentTimeMillis();
    }

    public long getRefreshTime() {
        return mRefreshTime;
    }
}
