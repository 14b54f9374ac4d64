package app.core;

import android.app.NotificationManager;
import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * The status bar notification of the listening club's player.
 */
public class ClubNotificationManager {
    public static final int NOTIFICATION_ID = 0x636C;

    private static ClubNotificationManager sInstance;

    public static synchronized ClubNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClubNotificationManager();
        }
        return sInstance;
    }

    public void cancel() {
        NotificationManager manager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
