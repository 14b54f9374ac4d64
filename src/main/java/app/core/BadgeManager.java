package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The launcher-icon badge for unread pushes: on while a push is waiting, cleared when that push
 * is opened.
 */
public class BadgeManager {
    private static BadgeManager sInstance;

    public static synchronized BadgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new BadgeManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("push_badge", Context.MODE_PRIVATE);
    }

    /** True while a push shown as a badge has not been opened. */
    public boolean isBadgeEnabled() {
        return prefs().contains("badge_data");
    }

    public void onPushOpened(String pushId) {
        String badgeId = prefs().getString("badge_id", null);
        if (badgeId == null || badgeId.equals(pushId)) {
            BadgeStore.getInstance().clearBadge();
        }
    }
}
