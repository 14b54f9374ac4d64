package com.torbedor.iReader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import app.core.PlayManager;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Keeps listening alive: while the player plays it runs in the foreground and holds a partial
 * wake lock. Driven by the intents of PlayManager; the plugins' play, pause, stop, seek and speed
 * intents are handed on to PlayManager.
 */
public class VoiceService extends Service {
    public static final String ACTION_START_FOREGROUND = "com.torbedor.ireader.voice.startforground";
    public static final String ACTION_STOP_FOREGROUND = "com.torbedor.ireader.voice.stopforground";
    public static final String ACTION_RELEASE_LOCK = "com.torbedor.ireader.voice.releaselock";
    public static final String ACTION_PLAY = "com.torbedor.ireader.voice.play";
    public static final String ACTION_PAUSE = "com.torbedor.ireader.voice.pause";
    public static final String ACTION_STOP = "com.torbedor.ireader.voice.stop";
    public static final String ACTION_SEEK_BY = "com.torbedor.ireader.voice.seekby";
    public static final String ACTION_SPEED = "com.torbedor.ireader.voice.speed";
    private static final String CHANNEL_ID = "voice";
    private static final int NOTIFICATION_ID = 0x766F;

    private PowerManager.WakeLock mWakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_START_FOREGROUND.equals(action)) {
            startForeground(NOTIFICATION_ID, buildNotification());
            acquireWakeLock();
        } else if (ACTION_STOP_FOREGROUND.equals(action)) {
            stopForeground(true);
        } else if (ACTION_RELEASE_LOCK.equals(action)) {
            releaseWakeLock();
        } else if (ACTION_PLAY.equals(action) && intent.getSerializableExtra("task") instanceof ChapterBean) {
            PlayManager.getInstance().playTasker((ChapterBean) intent.getSerializableExtra("task"));
        } else if (ACTION_SEEK_BY.equals(action) && intent.getSerializableExtra("task") instanceof ChapterBean) {
            PlayManager.getInstance().seekOrPlay((ChapterBean) intent.getSerializableExtra("task"));
        } else if (ACTION_PAUSE.equals(action)) {
            PlayManager.getInstance().pause();
        } else if (ACTION_STOP.equals(action)) {
            PlayManager.getInstance().stop();
        } else if (ACTION_SPEED.equals(action)) {
            PlayManager.getInstance().setSpeed(intent.getFloatExtra("speed", PlayManager.getInstance().getSpeed()));
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "voice",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .build();
    }

    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ireader:voice");
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        super.onDestroy();
    }
}
