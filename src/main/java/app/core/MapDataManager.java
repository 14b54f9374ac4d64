package app.core;

/**
 * Maps of the app's data kept in memory: the values built at start.
 */
public class MapDataManager {

    private static volatile MapDataManager sInstance;

    public static MapDataManager getInstance() {
        if (sInstance == null) {
            synchronized (MapDataManager.class) {
                if (sInstance == null) {
                    sInstance = new MapDataManager();
                }
            }
        }
        return sInstance;
    }

    private final java.util.Map<String, String> mMaps = new java.util.concurrent.ConcurrentHashMap<String, String>();

    public void initMaps() {
        mMaps.clear();
        mMaps.put("channel", com.torbedor.iReader.app.Device.channel);
        mMaps.put("version", com.torbedor.iReader.app.Device.APP_UPDATE_VERSION);
    }

    public String get(String key) {
        return mMaps.get(key);
    }
}
