package app.core;

import android.support.v4.app.NotificationManagerCompat;

import com.torbedor.iReader.app.APP;

/**
 * Shared state of the shelf: whether its data has been refreshed at least once since it was last
 * reset (ready), and whether the "turn on notifications" switch is on screen (showing) or should
 * be offered at all (only while the system has the app's notifications turned off).
 */
public class ShelfStateHelper {
    /** refreshShelfState code: the shelf's data has been loaded or refreshed. */
    public static final int STATE_REFRESHED = 1;
    /** refreshShelfState code: the notification switch went on screen. */
    public static final int STATE_SWITCH_SHOWN = 2;
    /** refreshShelfState code: the notification switch was closed. */
    public static final int STATE_SWITCH_HIDDEN = 3;

    private volatile boolean mReady;
    private volatile boolean mShowing;

    private static ShelfStateHelper sInstance;

    public static synchronized ShelfStateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfStateHelper();
        }
        return sInstance;
    }

    /** Back to "not refreshed, nothing shown"; the argument is unused. */
    public static void resetState(Object unused) {
        ShelfStateHelper helper = getInstance();
        helper.mReady = false;
        helper.mShowing = false;
    }

    public void refreshShelfState(int state) {
        switch (state) {
            case STATE_REFRESHED:
                mReady = true;
                break;
            case STATE_SWITCH_SHOWN:
                mShowing = true;
                break;
            case STATE_SWITCH_HIDDEN:
                mShowing = false;
                break;
            default:
                break;
        }
    }

    /** True while the app's notifications are off, so the switch is worth offering. */
    public boolean isShowNotificationSwitch() {
        try {
            return !NotificationManagerCompat.from(APP.getAppContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public boolean isReady() {
        return mReady;
    }
}
