package app.core;

public class CartoonCacheManager {

    private static CartoonCacheManager sInstance;

    public static synchronized CartoonCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonCacheManager();
        }
        return sInstance;
    }

    public void removeCache(String text) {
    }

    public int getDownloadCount(String text) {
        return 0;
    }

    public void clearBookCache(String text) {
    }

    public void releaseBook(String text) {
    }
}
