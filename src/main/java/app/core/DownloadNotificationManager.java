package app.core;

/**
 * The notifications of downloads; cleared when the app exits.
 */
public class DownloadNotificationManager {

    private static volatile DownloadNotificationManager sInstance;

    public static DownloadNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadNotificationManager();
                }
            }
        }
        return sInstance;
    }

    public static final int NOTIFICATION_ID = 0x2000;

    public void clear() {
        android.app.NotificationManager nm = (android.app.NotificationManager) com.torbedor.iReader.app.APP.getAppContext()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }
}
