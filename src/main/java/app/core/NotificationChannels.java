/*
 * Creates Android notification channels on demand and maps a channel type to its id. channelIdFor
 * picks one of three create methods by type, treating any unlisted type as the activity type, and
 * returns the matching id. Each create method builds its channel once, caches it in a static field
 * and registers it with the NotificationManager. Below Android 8.0 (API 26) the create methods
 * return at once, yet channelIdFor still returns the id.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.app.APP;

public class NotificationChannels {
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PROGRESS = 3;
    public static final String CHANNEL_ID_ACTIVITY = "1";
    public static final String CHANNEL_ID_AUDIO = "2";
    public static final String CHANNEL_ID_PROGRESS = "3";
    public static final String CHANNEL_NAME_ACTIVITY = "活动通知";
    public static final String CHANNEL_NAME_AUDIO = "音频通知";
    public static final String CHANNEL_NAME_PROGRESS = "进度通知";
    public static volatile NotificationChannel activityChannel;
    public static volatile NotificationChannel audioChannel;
    public static volatile NotificationChannel progressChannel;

    /**
     * Example: channelIdFor(2) registers the audio channel and returns "2", while channelIdFor(7)
     * takes the default branch and returns "1".
     */
    public static String channelIdFor(int type) {
        switch (type) {
            case TYPE_ACTIVITY:
            // default shares this branch, so any unlisted type, 0 included, uses the activity
            // channel.
            default: {
                createActivityChannel();
                return CHANNEL_ID_ACTIVITY;
            }
            case TYPE_AUDIO: {
                createAudioChannel();
                return CHANNEL_ID_AUDIO;
            }
            case TYPE_PROGRESS: {
                createProgressChannel();
                return CHANNEL_ID_PROGRESS;
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void createAudioChannel() {
        // NotificationChannel exists only from API 26, so earlier versions return before touching
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // The cached field makes later calls no-ops; it is set before registration, so if the
        // manager is null the channel stays unregistered and is not retried.
        if (audioChannel == null) {
            // Audio and progress channels use low importance, while the activity channel uses
            // default importance.
            audioChannel = new NotificationChannel(CHANNEL_ID_AUDIO, CHANNEL_NAME_AUDIO,
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(audioChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void createProgressChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (progressChannel == null) {
            progressChannel = new NotificationChannel(CHANNEL_ID_PROGRESS, CHANNEL_NAME_PROGRESS,
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(progressChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void createActivityChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (activityChannel == null) {
            activityChannel = new NotificationChannel(CHANNEL_ID_ACTIVITY, CHANNEL_NAME_ACTIVITY,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(activityChannel);
            }
        }
    }
}
