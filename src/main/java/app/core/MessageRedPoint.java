package app.core;

/** Whether community messages are waiting unread, for the red point of the "me" tab. */
public class MessageRedPoint {

    public static boolean hasNew() {
        return MessageCountManager.getInstance().getCountByType("community") > 0;
    }
}
