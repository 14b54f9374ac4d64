package app.core;

public class TipStateStore {
    private int mMessageCount;
    private long mShowTipTimeInterval;
    private int mTipState;
    private int mUnreadCount;

    public static void reset() {
    }

    private static TipStateStore sInstance;

    public static synchronized TipStateStore getInstance() {
        if (sInstance == null) {
            sInstance = new TipStateStore();
        }
        return sInstance;
    }

    public void load() {
    }

    public boolean hasNewTip() {
        return false;
    }

    public void updateTipState(int value, String text) {
    }

    public void setTipState(int value) {
        mTipState = value;
    }

    public int getMessageCount(String text) {
        return 0;
    }

    public long getLastShowTime(String text) {
        return 0;
    }

    public int getLastShownCount(String text) {
        return 0;
    }

    public long getShowTipTimeInterval() {
        return mShowTipTimeInterval;
    }

    public void setLastShownCount(long time, String text) {
    }

    public void setMessageCount(int value) {
        mMessageCount = value;
    }

    public Object setLastShowTime(long time, String text) {
        return null;
    }

    public void setUnreadCount(int value) {
        mUnreadCount = value;
    }
}
