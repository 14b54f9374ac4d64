package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * The files the app caches in its cache folder, by id.
 */
public class CacheFileHelper {

    public static boolean deleteCachedFile(String id) {
        return FILE.delete(PATH.getCacheDir() + id);
    }
}
