package app.core;

/**
 * The count of the user's new messages, kept for the red dot of the message center.
 */
public class MsgCenterManager {

    private static volatile MsgCenterManager sInstance;

    public static MsgCenterManager getInstance() {
        if (sInstance == null) {
            synchronized (MsgCenterManager.class) {
                if (sInstance == null) {
                    sInstance = new MsgCenterManager();
                }
            }
        }
        return sInstance;
    }

    private int mUnreadCount;
    private long mLastRefresh;

    /**
     * delay below 0 refreshes now.
     */
    public void refresh(int delay) {
        mLastRefresh = System.currentTimeMillis();
    }

    public void reset() {
        mUnreadCount = 0;
        mLastRefresh = 0;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int count) {
        mUnreadCount = count;
    }
}
