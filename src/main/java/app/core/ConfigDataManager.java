package app.core;

/**
 * Settings of the server kept in SPHelperTemp under config_data, loaded at start.
 */
public class ConfigDataManager {

    private static volatile ConfigDataManager sInstance;

    public static ConfigDataManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigDataManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigDataManager();
                }
            }
        }
        return sInstance;
    }

    private org.json.JSONObject mData = new org.json.JSONObject();

    public synchronized void init() {
        try {
            mData = new org.json.JSONObject(com.torbedor.iReader.DB.SPHelperTemp.getInstance().getString("config_data", "{}"));
        } catch (Exception e) {
            mData = new org.json.JSONObject();
        }
    }

    public synchronized String getString(String key, String defValue) {
        return mData.optString(key, defValue);
    }
}
