package app.core;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONObject;

/** The server's configuration values (from the init request), by key, kept across starts. */
public class ServerConfigManager {

    private static final String KEY_CONFIG = "server_config";
    private static final ServerConfigManager INSTANCE = new ServerConfigManager();

    public static ServerConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(JSONObject config) {
        SPHelper.getInstance().setString(KEY_CONFIG, config == null ? "" : config.toString());
    }

    /** The value of key, as text; "" when the server sent none. */
    public synchronized String getConfig(String key) {
        try {
            return new JSONObject(SPHelper.getInstance().getString(KEY_CONFIG, "{}")).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
