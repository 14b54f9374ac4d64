package app.core;

/** Whether any kind of message is waiting unread, for the red point of the "me" tab. */
public class MessageRedPoint {

    public static boolean hasNew() {
        return MessageCountManager.getInstance().getTotalUnreadCount() > 0;
    }
}
