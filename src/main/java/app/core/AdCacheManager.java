package app.core;

/**
 * Keeps the ad material loaded for later shows; released when the app exits.
 */
public class AdCacheManager {

    private static volatile AdCacheManager sInstance;

    public static AdCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (AdCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AdCacheManager();
                }
            }
        }
        return sInstance;
    }

    private final java.util.Map<String, Object> mCache = new java.util.concurrent.ConcurrentHashMap<String, Object>();

    public void put(String key, Object ad) {
        mCache.put(key, ad);
    }

    public Object get(String key) {
        return mCache.get(key);
    }

    public void release() {
        mCache.clear();
    }
}
