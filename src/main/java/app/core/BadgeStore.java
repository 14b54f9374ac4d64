package app.core;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** The push shown as a badge on the app icon, kept until the app is opened from it. */
public class BadgeStore {
    private static BadgeStore sInstance;
    private final SharedPreferences mPrefs;

    public static synchronized BadgeStore getInstance() {
        if (sInstance == null) {
            sInstance = new BadgeStore();
        }
        return sInstance;
    }

    private BadgeStore() {
        mPrefs = APP.getAppContext().getSharedPreferences("push_badge", APP.getPreferenceMode());
    }

    public String getPushBadgeData() {
        return mPrefs.getString("badge_data", "");
    }

    /** The push that arrived becomes the badge: its id, and its payload for the launcher start to open. */
    public void savePushBadge(String pushId, String pushData) {
        mPrefs.edit().putString("badge_id", pushId).putString("badge_data", pushData).apply();
    }

    public void saveBadgeId(String pushId) {
        mPrefs.edit().putString("badge_id", pushId).apply();
    }

    public void clearBadge() {
        mPrefs.edit().remove("badge_data").remove("badge_id").apply();
    }
}
