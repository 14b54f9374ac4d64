/*
 * Hosts UpgradeWork in a started service: create, start and destroy calls are forwarded to it, and
 * the service stops itself when the work reports termination through WorkListener. Before each
 * start intent is handed on, the service puts itself in the foreground with a notification built
 * from the intent's extras, on Android O and later.
 */
package cn.dradaria.upgrade.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

public class UpgradeService extends Service implements UpgradeWork.WorkListener {
    private static final String TAG = "UpgradeService";
    private static final int FOREGROUND_NOTIFICATION_ID = 1;
    private UpgradeWork mUpgradeWork = new UpgradeWork();

    public void onCreate() {
        super.onCreate();
        // The listener is set before UpgradeWork.onCreate runs.
        this.mUpgradeWork.setWorkListener(this);
        this.mUpgradeWork.onCreate(this, TAG);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs first, because a service started with startForegroundService must call
        // startForeground soon after starting.
        showForegroundNotificaitonIfNeed(intent);
        this.mUpgradeWork.onStartCommand(intent);
        // A sticky service restarted by the system may get a null intent, which the notification
        // helper ignores.
        return 1; /* START_STICKY */
    }

    public void onDestroy() {
        super.onDestroy();
        this.mUpgradeWork.onDestroy();
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onWorkTerminated() {
        stopSelf();
    }

    @SuppressLint({"NewApi"})
    private void showForegroundNotificaitonIfNeed(Intent intent) {
        if (intent == null)
            return;
        if (!UpgradeScheduler.isSupportForegroundService())
            return;

        // Missing extras give icon 0 and a null title.
        int icon = intent.getIntExtra("notification_icon", 0);
        String title = intent.getStringExtra("notification_title");

        // Creating an existing channel again on each start does not add a duplicate.
        NotificationChannel channel = new NotificationChannel("UpgradeService", "UpgradeService",
                NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        ((NotificationManager) getSystemService("notification"))
                .createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(this, "UpgradeService");
        builder.setOngoing(true)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory("service")
                .setContentIntent(null);

        // The same id on every start, so repeated commands update one notification rather than
        // adding more.
        startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
    }
}
