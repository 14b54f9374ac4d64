/*
 * Keeps one process-wide SharedPreferences store for ad and user-book settings, opened lazily
 * under a fixed file name with the mode APP.getPreferenceMode() returns. Whichever open path runs
 * first decides the backing store. openPrefs builds a ModePreferences. Each typed getter, each
 * putter and remove open the application's own SharedPreferences when nothing is open yet. Reads
 * and writes are synchronized on the single instance, and each write is committed at once through
 * the one shared editor.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class AdPrefs {
    public static final String PREF_NAME = "com.torbedor.iReader.SharedPreferences.ad.user_book";

    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public static AdPrefs instance;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static AdPrefs getInstance() {
        if (instance == null) {
            instance = new AdPrefs();
        }
        return instance;
    }

    /**
     * Has an effect only if no store was opened before, because both open paths keep the first
     * prefs they see.
     */
    public static void init(Context context) {
        getInstance().openPrefs(context);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        initPrefs();
        boolean value = prefs.getBoolean(key, defaultValue);
        return prefs.getBoolean(key, defaultValue);
    }

    public synchronized float getFloat(String key, float defaultValue) {
        initPrefs();
        return prefs.getFloat(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        initPrefs();
        return prefs.getInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) {
        initPrefs();
        return prefs.getLong(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        initPrefs();
        return prefs.getString(key, defaultValue);
    }

    public void ensurePrefs() {
        initPrefs();
    }

    /**
     * Opens the application-backed store and its editor once; the null check turns later calls
     * into no-ops, so an earlier store from openPrefs stays in use.
     */
    @SuppressLint("CommitPrefEdits")
    private void initPrefs() {
        if (prefs == null) {
            prefs = IreaderApplication.getInstance().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    public void openPrefs(Context context) {
        initPrefsWithContext(context);
    }

    @SuppressLint("CommitPrefEdits")
    private void initPrefsWithContext(Context context) {
        if (prefs == null) {
            prefs = new ModePreferences(PREF_NAME, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    /**
     * Can return null if no getter, putter, remove, ensurePrefs or init has run yet, because this
     * method does not open the store.
     */
    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    /**
     * Every write goes through the one shared editor and is committed synchronously before
     * returning, so a later read sees the new value.
     */
    public synchronized void remove(String key) {
        initPrefs();
        editor.remove(key);
        editor.commit();
    }

    public synchronized void putFloat(String key, float value) {
        initPrefs();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized void putBoolean(String key, boolean value) {
        initPrefs();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized void putInt(String key, int value) {
        initPrefs();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void putLong(String key, long value) {
        initPrefs();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String key, String value) {
        initPrefs();
        editor.putString(key, value);
        editor.commit();
    }
}
