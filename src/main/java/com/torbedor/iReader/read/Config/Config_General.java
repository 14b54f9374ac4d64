package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;

/**
 * App-wide settings that are not tied to the page layout: night mode, skin, app lock, push and
 * the shelf class new books go into.
 */
public class Config_General {
    static final String PREF_NAME = "config_general";

    public boolean mEnableNight;
    public String mReaderSkin = "";
    public boolean mEnableAppLock;
    public boolean mDisableAnimation;
    public String mBookShlefCurrClass = "";
    /** The day theme that was in use before night mode was turned on. */
    public String mReadCurrStyle = "theme_bg2";
    public boolean mEnablePush = true;
    public boolean mAutoDownloadFont = true;

    Config_General() {
        load();
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
    }

    void load() {
        SharedPreferences sp = prefs();
        mEnableNight = sp.getBoolean("enableNight", mEnableNight);
        mReaderSkin = sp.getString("readerSkin", mReaderSkin);
        mEnableAppLock = sp.getBoolean("enableAppLock", mEnableAppLock);
        mDisableAnimation = sp.getBoolean("disableAnimation", mDisableAnimation);
        mBookShlefCurrClass = sp.getString("bookShelfCurrClass", mBookShlefCurrClass);
        mReadCurrStyle = sp.getString("readCurrStyle", mReadCurrStyle);
        mEnablePush = sp.getBoolean("enablePush", mEnablePush);
        mAutoDownloadFont = sp.getBoolean("autoDownloadFont", mAutoDownloadFont);
    }

    public void changeNight(boolean enable) {
        boolean changed = mEnableNight != enable;
        mEnableNight = enable;
        prefs().edit().putBoolean("enableNight", enable).apply();
        if (changed) {
            GlobalObserver.getInstance().notifyNightChange();
        }
    }

    public void changeReadStyleRec(String theme) {
        mReadCurrStyle = theme;
        prefs().edit().putString("readCurrStyle", theme).apply();
    }

    public void changeReaderSkinTo(String skin) {
        mReaderSkin = skin;
        prefs().edit().putString("readerSkin", skin).apply();
    }

    public void changeAutoDownloadFontSwitch(boolean enable) {
        mAutoDownloadFont = enable;
        prefs().edit().putBoolean("autoDownloadFont", enable).apply();
    }

    public void changeDisableAnimation(boolean disable) {
        mDisableAnimation = disable;
        prefs().edit().putBoolean("disableAnimation", disable).apply();
    }
}
