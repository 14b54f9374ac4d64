package com.torbedor.iReader.read.ui;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** The user's auto-buy switch of each book, as last set. */
public class AutoOrderCache {
    private static AutoOrderCache sInstance;

    public static synchronized AutoOrderCache getInstance() {
        if (sInstance == null) {
            sInstance = new AutoOrderCache();
        }
        return sInstance;
    }

    public void setAutoOrder(int bookId, boolean enabled) {
        SharedPreferences sp = APP.getAppContext().getSharedPreferences("auto_order", APP.getPreferenceMode());
        sp.edit().putBoolean(String.valueOf(bookId), enabled).apply();
    }
}
