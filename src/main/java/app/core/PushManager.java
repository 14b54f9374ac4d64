package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Schedules the app's repeating tasks: the action is broadcast every interval minutes.
 */
public class PushManager {

    public static void updateTaskTime(Context context, String action, int intervalMinutes) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null || intervalMinutes <= 0) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pending = PendingIntent.getBroadcast(context, action.hashCode(), intent,
                flags | PendingIntent.FLAG_UPDATE_CURRENT);
        long interval = intervalMinutes * 60000L;
        alarm.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pending);
    }
}
