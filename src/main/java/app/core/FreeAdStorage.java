package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** The stored state of the free-reading mode and of the ad-free membership. */
public class FreeAdStorage {
    private final SharedPreferences mPrefs = APP.getAppContext().getSharedPreferences("free_ad", APP.getPreferenceMode());

    private int getInt(String key, int def) {
        return mPrefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    private void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean isShowFreeAdDialog() {
        return mPrefs.getBoolean("showFreeAdDialog", true);
    }

    public boolean isShowRecommendDialog() {
        return mPrefs.getBoolean("showRecommendDialog", true);
    }

    public boolean isShowExitDialog() {
        return mPrefs.getBoolean("showExitDialog", true);
    }

    public int getFreeAdStatus() {
        return getInt("freeAdStatus", 0);
    }

    public void setFreeAdStatus(int status) {
        putInt("freeAdStatus", status);
    }

    public int getVipType() {
        return getInt("vipType", 0);
    }

    public void setVipType(int type) {
        putInt("vipType", type);
    }

    public void setIsUpgrade(int upgrade) {
        putInt("isUpgrade", upgrade);
    }

    public int getNewUserFlag() {
        return getInt("newUserFlag", 0);
    }

    /** The mode the user chose; getCurrentMode is the one in force (the chosen one, if any). */
    public int getMode() {
        return getInt("mode", 0);
    }

    public void setMode(int mode) {
        putInt("mode", mode);
    }

    public void resetMode() {
        mPrefs.edit().remove("mode").apply();
    }

    public int getCurrentMode() {
        return getMode();
    }

    public int getExitDialogShowTime() {
        return getInt("exitDialogShowTime", 0);
    }

    public int getRecomDialogShowTime() {
        return getInt("recomDialogShowTime", 0);
    }

    public void setRecomDialogShowTime(int time) {
        putInt("recomDialogShowTime", time);
    }

    public String getFreeAdUrl() {
        return mPrefs.getString("freeAdUrl", "");
    }

    public void setFreeAdUrl(String url) {
        putString("freeAdUrl", url);
    }

    public String getFreeAdDialogUrl() {
        return mPrefs.getString("freeAdDialogUrl", "");
    }

    public void setFreeAdDialogUrl(String url) {
        putString("freeAdDialogUrl", url);
    }

    /** The encrypted expiry of the ad-free membership. */
    public String getFreeAdExpireTimeSeconds() {
        return mPrefs.getString("freeAdExpireTime", "");
    }

    public void setEncryptedExpireTime(String encrypted) {
        putString("freeAdExpireTime", encrypted);
    }

    public void setExpireTimeText(String text) {
        putString("freeAdExpireTimeText", text);
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
