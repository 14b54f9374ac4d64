/*
 * Process-wide wrapper around one SharedPreferences file named PREF_NAME, opened lazily through
 * the plugin app context. Every getter and putter is synchronized and calls openPrefs first, so
 * the file is opened on first use if construction did not open it. Puts write through one shared
 * editor and commit synchronously. initFrom opens a ModePreferences instead, but only while prefs
 * is still null.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.Set;

public class PluginPrefs {
    public SharedPreferences prefs;
    /**
     * Created eagerly at class load, so the constructor's openPrefs needs PluginRely's app context
     * to be available by then.
     */
    public static PluginPrefs instance = new PluginPrefs();
    /**
     * Single editor reused by every put; the synchronized methods keep puts on this instance from
     * interleaving.
     */
    public SharedPreferences.Editor editor;
    public static final String PREF_NAME = "com.torbedor.iReader" + ".SharedPreferences.commonPlugin";

    public PluginPrefs() {
        initialize();
    }

    public static PluginPrefs getInstance() {
        return instance;
    }


    /**
     * Opens only when prefs is null, so whichever of openPrefs or openPrefsFrom runs first decides
     * the backing store.
     */
    @SuppressLint("CommitPrefEdits")
    private void openPrefs() {
        if (prefs == null) {
            Context context = PluginRely.getAppContext();
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void openPrefsFrom(Context c) {
        if (prefs == null) {
            prefs = new ModePreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public void initialize() {
        openPrefs();
    }

    public void initFrom(Context c) {
        openPrefsFrom(c);
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public synchronized float getFloat(String key, float defValue) {
        openPrefs();
        return prefs.getFloat(key, defValue);
    }

    public synchronized void putFloat(String key, float value) {
        openPrefs();
        editor.putFloat(key, value);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        openPrefs();
        prefs.getBoolean(key, defValue);
        return prefs.getBoolean(key, defValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        openPrefs();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized int getInt(String key, int defValue) {
        openPrefs();
        return prefs.getInt(key, defValue);
    }

    public synchronized void putInt(String key, int value) {
        openPrefs();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized long getLong(String key, long defValue) {
        openPrefs();
        return prefs.getLong(key, defValue);
    }

    public synchronized void putLong(String key, long value) {
        openPrefs();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized String getString(String key, String defValue) {
        openPrefs();
        return prefs.getString(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        openPrefs();
        editor.putString(key, value);
        // Unlike the other puts, putString swallows any exception thrown by commit.
        try {
            editor.commit();
        } catch (Exception e) {
        }
    }

    public synchronized void putStringSet(String key, Set<String> values) {
        openPrefs();
        editor.putStringSet(key, values);
        editor.commit();
    }
}
