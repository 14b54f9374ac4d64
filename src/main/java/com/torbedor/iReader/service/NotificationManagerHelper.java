package com.torbedor.iReader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

/**
 * Shows the waiting notices in the status bar, each under its action as notification id.
 */
public class NotificationManagerHelper {
    public static final String CHANNEL_ID = "notice";

    private final Context mContext;
    private NotificationManager mManager;

    public NotificationManagerHelper(Context context) {
        mContext = context;
    }

    public void setNotificationManager(NotificationManager manager) {
        mManager = manager;
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "notice",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Shows every waiting notice and drops it from the waiting list. */
    public void start() {
        if (mManager == null) {
            return;
        }
        for (Map.Entry<Integer, NoticeData> entry : NoticeManager.getInstance().getNotices().entrySet()) {
            NoticeData data = entry.getValue();
            Intent intent = TextUtils.isEmpty(data.mUrl)
                    ? mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(data.mUrl)).setPackage(mContext.getPackageName());
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext);
            builder.setSmallIcon(mContext.getApplicationInfo().icon)
                    .setContentTitle(data.mTitle)
                    .setContentText(data.mContent)
                    .setAutoCancel(true);
            if (intent != null) {
                builder.setContentIntent(PendingIntent.getActivity(mContext, entry.getKey(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            mManager.notify(entry.getKey(), builder.build());
            NoticeManager.getInstance().remove(entry.getKey());
        }
    }
}
