package app.core;

/**
 * The ad settings of the server, kept in SPHelperTemp, loaded at start.
 */
public class AdConfigManager {

    private static volatile AdConfigManager sInstance;

    public static AdConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (AdConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new AdConfigManager();
                }
            }
        }
        return sInstance;
    }

    public static final String KEY_AD_CONFIG = "ad_config_json";

    private org.json.JSONObject mConfig = new org.json.JSONObject();

    public synchronized void init() {
        try {
            mConfig = new org.json.JSONObject(com.torbedor.iReader.DB.SPHelperTemp.getInstance().getString(KEY_AD_CONFIG, "{}"));
        } catch (Exception e) {
            mConfig = new org.json.JSONObject();
        }
    }

    public synchronized org.json.JSONObject getConfig() {
        return mConfig;
    }
}
