package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * The cached recommendations of the bookstore, in the cache folder.
 */
public class RecommendCacheHelper {

    public static final String CACHE_NAME = "recommend/";

    /**
     * all also drops the recommendations of the shelf, which are otherwise kept.
     */
    public static void clear(boolean all) {
        FILE.delete(PATH.getCacheDir() + CACHE_NAME + "store");
        if (all) {
            FILE.delete(PATH.getCacheDir() + CACHE_NAME + "shelf");
        }
    }
}
