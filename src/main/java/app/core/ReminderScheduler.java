package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The reminder of a campaign shortcut: set for a time, or cancelled. It goes off as the broadcast
 * ACTION_REMINDER with the title.
 */
public class ReminderScheduler {
    public static final String ACTION_REMINDER = "com.torbedor.iReader.action.REMINDER";

    public static void schedule(Context context, boolean cancel, String title, long timeMillis) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null) {
            return;
        }
        Intent intent = new Intent(ACTION_REMINDER).setPackage(context.getPackageName()).putExtra("title", title);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (cancel || timeMillis <= 0) {
            alarm.cancel(pending);
        } else {
            alarm.set(AlarmManager.RTC, timeMillis, pending);
        }
    }
}
