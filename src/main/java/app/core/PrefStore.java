/*
 * Wraps one named preference store behind synchronized typed getters and putters. initPrefs
 * creates the store and its single editor on first use, through ModePreferences with the mode from
 * APP, and reuses them afterwards. The plain putters write and commit at once. putStringDeferred
 * only stages a value, which is saved when commit is called.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * preference 封装
 */
public class PrefStore {

    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public Context context;

    public String prefsName;

    public PrefStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Creates prefs and one shared editor together the first time; later calls do nothing, so
     * every write goes through the same editor.
     */
    @SuppressLint("CommitPrefEdits")
    private void initPrefs() {
        if (prefs == null) {
            prefs = new ModePreferences(prefsName, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        initPrefs();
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

    /**
     * Not synchronized and does not call initPrefs, so an earlier get or put must have created the
     * editor. It also saves anything staged by putStringDeferred.
     */
    public void commit() {
        editor.commit();
    }

    public synchronized void putFloat(String key, float value) {
        initPrefs();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized void putBoolean(String key, boolean values) {
        initPrefs();
        editor.putBoolean(key, values);
        editor.commit();
    }

    public synchronized void putInt(String key, int values) {
        initPrefs();
        editor.putInt(key, values);
        editor.commit();

    }

    public synchronized void putLong(String key, long values) {
        initPrefs();
        editor.putLong(key, values);
        editor.commit();
    }

    public synchronized void putString(String key, String values) {
        initPrefs();
        editor.putString(key, values);
        editor.commit();
    }


    /**
     * Stages the value without committing and returns this so calls can be chained. The value is
     * saved by commit, or by the next immediate put, because that put commits the shared editor.
     */
    public synchronized PrefStore putStringDeferred(String key, String values) {
        initPrefs();
        editor.putString(key, values);
        return this;
    }


}
