package app.core;

import com.torbedor.iReader.DB.SPHelper;

/** Unread message counts and the newest message time of each message group (type). */
public class MessageCountManager {

    private static final MessageCountManager INSTANCE = new MessageCountManager();

    public static MessageCountManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(int count, String type) {
        SPHelper.getInstance().setInt("msg_unread_" + type, count);
    }

    public int getUnreadCount(String type) {
        return SPHelper.getInstance().getInt("msg_unread_" + type, 0);
    }

    public int getCountByType(String type) {
        return getUnreadCount(type);
    }

    /** Keeps the newest publish time seen for the group. */
    public void updateGroupTime(long time, String type) {
        String key = "msg_group_time_" + type;
        if (time > SPHelper.getInstance().getLong(key, 0L)) {
            SPHelper.getInstance().setLong(key, time);
        }
    }

    public long getGroupTime(String type) {
        return SPHelper.getInstance().getLong("msg_group_time_" + type, 0L);
    }
}
