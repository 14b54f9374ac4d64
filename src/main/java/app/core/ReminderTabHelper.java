package app.core;

/** The reminder tab of the message centre: pulling it down reads its reminders. */
public class ReminderTabHelper {

    public static final String TYPE = "reminder";

    public static void onPullDown() {
        MessageCountManager.getInstance().setUnreadCount(0, TYPE);
    }
}
