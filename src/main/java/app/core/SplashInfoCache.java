/*
 * Keeps one splash record per position string in a shared map; all three methods synchronize on
 * the class, and caching a position already present keeps the first record instead of replacing
 * it.
 */
package app.core;

import com.torbedor.iReader.Platform.Splash.SplashInfor;

import java.util.HashMap;

public class SplashInfoCache {

    public static HashMap<String, SplashInfor> splashInfos = new HashMap<>();

    public static synchronized void cacheSplash(String position, SplashInfor splashInfor) {
        if (!splashInfos.containsKey(position)) {
            splashInfos.put(position, splashInfor);
        }
    }

    public static synchronized boolean hasSplash(String position) {
        return splashInfos.containsKey(position);
    }

    public static synchronized void removeSplash(String position) {
        if (splashInfos.containsKey(position)) {
            splashInfos.remove(position);
        }
    }
}
