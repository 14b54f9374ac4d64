package app.core;

/**
 * The reference books (dictionaries) the user has in the cloud, cached in SPHelperTemp.
 */
public class ReferenceBookManager {

    private static volatile ReferenceBookManager sInstance;

    public static ReferenceBookManager getInstance() {
        if (sInstance == null) {
            synchronized (ReferenceBookManager.class) {
                if (sInstance == null) {
                    sInstance = new ReferenceBookManager();
                }
            }
        }
        return sInstance;
    }

    public static final String KEY_CACHE = "reference_books_cache";

    private String mCloudCache;

    public void loadCloudCache() {
        mCloudCache = com.torbedor.iReader.DB.SPHelperTemp.getInstance().getString(KEY_CACHE, null);
    }

    public String getCloudCache() {
        return mCloudCache;
    }
}
