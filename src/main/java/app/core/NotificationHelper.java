package app.core;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * Keeps the count of the app's notifications still showing, for the launcher badge.
 */
public class NotificationHelper {
    public static int update(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int count = 0;
        if (nm != null) {
            StatusBarNotification[] active = nm.getActiveNotifications();
            count = active == null ? 0 : active.length;
        }
        context.getSharedPreferences("push_badge", Context.MODE_PRIVATE).edit()
                .putInt("badge_count", count).apply();
        return count;
    }
}
