package app.core;

public class ShelfStateHelper {
    private boolean mReady;
    private boolean mShowNotificationSwitch;
    private boolean mShowing;

    private static ShelfStateHelper sInstance;

    public static synchronized ShelfStateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ShelfStateHelper();
        }
        return sInstance;
    }

    public static void resetState(Object obj) {
    }

    public void refreshShelfState(int value) {
    }

    public boolean isShowNotificationSwitch() {
        return mShowNotificationSwitch;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public boolean isReady() {
        return mReady;
    }
}
