package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torbedor.iReader.ad.AdService;

import java.util.Map;

/**
 * The timed tasks of the ad service, by name with an interval in minutes (2880 unless set). A task
 * that is due is announced by the broadcast ACTION_TASK_DUE with its name, and the service is woken
 * ("action_tasktrigger") when the next one falls due.
 */
public class AdScheduler {
    public static final String ACTION_TASK_DUE = "com.torbedor.ad.action.TASK_DUE";
    public static final String PREFS = "ad_scheduler";
    public static final int DEFAULT_INTERVAL = 2880;

    private SharedPreferences mPrefs;

    public void init(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void updateTaskTime(Context context, String name, int intervalMinutes) {
        if (mPrefs == null) {
            init(context);
        }
        if (name == null) {
            return;
        }
        mPrefs.edit().putInt("interval_" + name, intervalMinutes)
                .putLong("next_" + name, System.currentTimeMillis() + intervalMinutes * 60000L).apply();
        scheduleNext(context);
    }

    public void triggerTasks(Context context) {
        if (mPrefs == null) {
            init(context);
        }
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith("next_") || !(entry.getValue() instanceof Long)) {
                continue;
            }
            String name = entry.getKey().substring(5);
            if ((Long) entry.getValue() <= now) {
                context.sendBroadcast(new Intent(ACTION_TASK_DUE).setPackage(context.getPackageName())
                        .putExtra("name", name));
                int interval = mPrefs.getInt("interval_" + name, DEFAULT_INTERVAL);
                editor.putLong(entry.getKey(), now + interval * 60000L);
            }
        }
        editor.commit();
        scheduleNext(context);
    }

    private void scheduleNext(Context context) {
        long next = Long.MAX_VALUE;
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("next_") && entry.getValue() instanceof Long) {
                next = Math.min(next, (Long) entry.getValue());
            }
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null || next == Long.MAX_VALUE) {
            return;
        }
        Intent intent = new Intent(context, AdService.class).setAction("action_tasktrigger");
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarm.set(AlarmManager.RTC, next, pending);
    }
}
