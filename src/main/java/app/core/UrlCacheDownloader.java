/*
 * Makes sure each URL in a set has a cache file named by the MD5 of the URL inside the cache
 * directory, then hands back the URL-to-file map. Files already on disk are added at once; missing
 * ones are downloaded, and each completion adds its entry to the same map. The size check and
 * callback run under the class lock, so the callback runs when the map first reaches the set's
 * size. If a download never reports event type 7, the callback is not called.
 */
package app.core;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.HttpChannel;

import java.util.HashSet;
import java.util.Map;

/**
 * Description：url download to cache
 */
public class UrlCacheDownloader {

    /**
     * http download to Cache
     */
    public static void downloadToCache(Context context, final DownloadCallback callback, HashSet<String> objectSet) {
        // A null or empty set reports a null map rather than an empty one.
        if (objectSet == null || objectSet.isEmpty()) {
            if (callback != null) {
                callback.onDownloaded(null);
            }
            return;
        }

        final ArrayMap<String, String> objectMap = new ArrayMap<>();
        // The set holds no duplicates, so the map reaches this count only after every URL has an
        // entry.
        int size = objectSet.size();
        for (final String obj : objectSet) {
            String cacheName = PATH.getCacheDir() + MD5.getMD5(obj);
            if (!FILE.isExist(cacheName)) {
                HttpChannel channel = new HttpChannel();
                channel.setOnHttpEventListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(HttpEvent event, int eventType, Object arg) {
                        // Only event type 7 records the file; all other events are ignored.
                        if (eventType == 7) {
                            synchronized (UrlCacheDownloader.class) {
                                objectMap.put(obj, cacheName);
                                if (objectMap.size() == size && callback != null) {
                                    callback.onDownloaded(objectMap);
                                }
                            }
                        }
                    }
                });
                channel.download(URL.appendURLParam(obj), cacheName);
            } else {
                // Uses the same class lock as the download listeners, so the count check and
                // callback stay in step with entries they add.
                synchronized (UrlCacheDownloader.class) {
                    objectMap.put(obj, cacheName);
                    if (objectMap.size() == size && callback != null) {
                        callback.onDownloaded(objectMap);
                    }
                }
            }
        }
    }

    public interface DownloadCallback {
        void onDownloaded(Map<String, String> map);
    }
}
