package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.IreaderApplication;

import java.util.Map;
import java.util.Set;

/**
 * Moves the app's preferences into its key-value store once that store is ready: each file is
 * copied over the first time it is opened, and read from the store after that.
 */
public class SharedPreferencesManager {

    private static final String IMPORTED_FILE = "mmkv_imported";

    private static volatile SharedPreferencesManager sInstance;

    private volatile boolean mMMKVReady;

    public static SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesManager();
                }
            }
        }
        return sInstance;
    }

    public void onMMKVReady() {
        mMMKVReady = com.tencent.mmkv.MMKV.getRootDir() != null;
    }

    public boolean isMMKVEnabled() {
        return mMMKVReady;
    }

    private SharedPreferences importedList() {
        return IreaderApplication.getInstance().getBaseContext().getSharedPreferences(IMPORTED_FILE, Context.MODE_PRIVATE);
    }

    public boolean isImported(String name) {
        return importedList().getBoolean(name, false);
    }

    @SuppressWarnings("unchecked")
    public synchronized void importFrom(String name, SharedPreferences from, SharedPreferences to) {
        if (isImported(name)) {
            return;
        }
        SharedPreferences.Editor editor = to.edit();
        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        editor.commit();
        importedList().edit().putBoolean(name, true).commit();
    }
}
