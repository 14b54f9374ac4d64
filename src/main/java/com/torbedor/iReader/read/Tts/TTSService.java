package com.torbedor.iReader.read.Tts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.vellelor.iReaderFree.R;

import app.core.NotificationChannels;

/**
 * The reading-aloud notification that TtsController starts: "shownotification" shows the book
 * (title, the chapter as message, the cover from coverpath), "updatenotification" changes title,
 * message and status and keeps the cover, "clearnotification" removes it and stops the service.
 * Its buttons send the controller's play (pause or resume) and exit broadcasts.
 */
public class TTSService extends Service {
    private static final int NOTIFICATION_ID = 0x7755;
    private Bitmap mCover;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if ("com.torbedor.ireader.tts.shownotification".equals(action)) {
            String cover = intent.getStringExtra("coverpath");
            mCover = cover == null ? null : BitmapFactory.decodeFile(cover);
        }
        if ("com.torbedor.ireader.tts.shownotification".equals(action) || "com.torbedor.ireader.tts.updatenotification".equals(action)) {
            boolean playing = intent.getIntExtra("status", 0) == TTSStatus.Play.ordinal();
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(this, NotificationChannels.channelIdFor(NotificationChannels.TYPE_AUDIO))
                    : new Notification.Builder(this);
            builder.setSmallIcon(getApplicationInfo().icon).setLargeIcon(mCover)
                    .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("message"))
                    .setOngoing(playing)
                    .addAction(0, getString(playing ? R.string.tts_notification_pause : R.string.tts_notification_play),
                            broadcast("com.torbedor.iReader.tts.play"))
                    .addAction(0, getString(R.string.tts_notification_exit), broadcast("com.torbedor.iReader.tts.exit"));
            manager.notify(NOTIFICATION_ID, builder.build());
        } else if ("com.torbedor.ireader.tts.clearnotification".equals(action)) {
            manager.cancel(NOTIFICATION_ID);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /** The controller listens for its actions under the package name as prefix. */
    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(getPackageName() + action).setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
