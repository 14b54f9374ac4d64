package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Free-form key/value data that web pages (JavascriptAction Get/Set/ClearData) and plugins keep
 * on the device, apart from the app's own settings.
 */
public class LocalSettingsStore {
    private static final String NAME = "local_settings_store";
    private static LocalSettingsStore instance;

    private final SharedPreferences prefs;

    private LocalSettingsStore(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalSettingsStore getInstance() {
        if (instance == null) {
            instance = new LocalSettingsStore(APP.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
