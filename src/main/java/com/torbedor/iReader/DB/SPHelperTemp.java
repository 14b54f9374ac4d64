package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Key-value state of the app that may be dropped (caches, once-only flags, server configs).
 */
public class SPHelperTemp {

    public static final String PREFS_NAME = "com.torbedor.iReader.SharedPreferences.temp";

    private static volatile SPHelperTemp sInstance;

    private SharedPreferences mPrefs;

    private SPHelperTemp() {
    }

    public static SPHelperTemp getInstance() {
        if (sInstance == null) {
            synchronized (SPHelperTemp.class) {
                if (sInstance == null) {
                    sInstance = new SPHelperTemp();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init() {
        if (mPrefs == null && APP.getAppContext() != null) {
            mPrefs = APP.getAppContext().getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
        }
    }

    private SharedPreferences prefs() {
        if (mPrefs == null) {
            init();
        }
        return mPrefs;
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public void setInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void setLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void setString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public float getFloat(String key, float defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    public void seFloat(String key, float value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putFloat(key, value).apply();
        }
    }

    public void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
