package app.core;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Counters behind the red points of the message tips: unread messages per type, when a tip was
 * last shown and with which count, and the state of the tab's tip. Counters of a type are kept in
 * the preferences under "tip_<name>_<type>".
 */
public class TipStateStore {
    private static final long DEFAULT_TIP_INTERVAL = 24 * 60 * 60 * 1000L;
    private static TipStateStore sInstance;
    private int mTipState;
    private int mMessageCount;
    private int mUnreadCount;

    public static synchronized TipStateStore getInstance() {
        if (sInstance == null) {
            sInstance = new TipStateStore();
        }
        return sInstance;
    }

    /** Forgets the counters held in memory, e.g. after the account changed. */
    public static synchronized void reset() {
        sInstance = null;
    }

    public void load() {
        mTipState = SPHelper.getInstance().getInt("tip_state", 0);
        mUnreadCount = SPHelper.getInstance().getInt("tip_unread", 0);
    }

    public boolean hasNewTip() {
        return mTipState > 0 || mUnreadCount > 0 || mMessageCount > 0;
    }

    public void setTipState(int state) {
        mTipState = state;
        SPHelper.getInstance().setInt("tip_state", state);
    }

    /** The messages of type were read: its tip goes away. */
    public void updateTipState(int state, String type) {
        setTipState(state);
        SPHelper.getInstance().setInt("tip_count_" + type, 0);
    }

    public int getMessageCount(String type) {
        return SPHelper.getInstance().getInt("tip_count_" + type, mMessageCount);
    }

    public void setMessageCount(int count) {
        mMessageCount = count;
    }

    public void setUnreadCount(int count) {
        mUnreadCount = count;
        SPHelper.getInstance().setInt("tip_unread", count);
    }

    public long getLastShowTime(String type) {
        return SPHelper.getInstance().getLong("tip_time_" + type, 0L);
    }

    public void setLastShowTime(long time, String type) {
        SPHelper.getInstance().setLong("tip_time_" + type, time);
    }

    public int getLastShownCount(String type) {
        return SPHelper.getInstance().getInt("tip_shown_" + type, 0);
    }

    public void setLastShownCount(long count, String type) {
        SPHelper.getInstance().setInt("tip_shown_" + type, (int) count);
    }

    /** Least time between two tips of one type. */
    public long getShowTipTimeInterval() {
        return DEFAULT_TIP_INTERVAL;
    }
}
