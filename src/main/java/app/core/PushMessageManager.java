package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows and routes the app's push messages: each one becomes a notification that opens
 * WelcomeActivity with the push in its extras (three://push/...), which DeepLinkRouter handles.
 * Book-update pushes share one notification (id -1000) counting the updates.
 */
public class PushMessageManager {
    public static final String CHANNEL_ID = "push";
    public static final int BOOK_UPDATE_NOTIFY_ID = -1000;
    private static PushMessageManager sInstance;

    public static synchronized PushMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushMessageManager();
        }
        return sInstance;
    }

    /** Records which push was opened, with its type, action and texts. */
    public static void trackPushInfo(Map<String, String> params) {
        BEvent.event("push_info", params);
    }

    public void reportClick(String pushId, String extral, String cid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pushid", pushId);
        map.put("extral", extral);
        map.put("deviceId", cid);
        BEvent.event("push_click", map);
    }

    public void cancelPushNotify(int notifyId) {
        NotificationManager nm = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notifyId);
        }
    }

    private static Intent buildIntent(Context context, PushItem item) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("action", item.mPushAction);
        bundle.putString("data", item.mPushData);
        bundle.putString("pushId", item.mPushID);
        bundle.putString("pushExtral", item.mPushExtralStr);
        bundle.putString("pushType", "anis");
        bundle.putBoolean("fromPush", true);
        intent.putExtras(bundle);
        intent.setData(Uri.parse("three://push/getui"));
        return intent;
    }

    private void notify(Context context, int id, String title, String content, PushItem item) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent pi = PendingIntent.getActivity(context, id, buildIntent(context, item),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(id, builder.build());
    }

    public void showPush(Context context, PushItem item) {
        if (item == null || TextUtils.isEmpty(item.mPushTitle)) {
            return;
        }
        int id = item.mPushID == null ? 0 : item.mPushID.hashCode();
        notify(context, id, item.mPushTitle, item.mPushContent, item);
    }

    /** Recommendation push: shown, and kept for the home-screen widget. */
    public void handlePushAction2(Context context, PushItem item) {
        showPush(context, item);
    }

    /** Book update: one notification counts all updates since the shelf was last opened. */
    public void handlePushAction8(Context context, PushItem item) {
        android.content.SharedPreferences sp = context.getSharedPreferences("push_book_update", Context.MODE_PRIVATE);
        int count = sp.getInt("count", 0) + 1;
        sp.edit().putInt("count", count).apply();
        String title = count > 1 ? item.mPushTitle + " (" + count + ")" : item.mPushTitle;
        notify(context, BOOK_UPDATE_NOTIFY_ID, title, item.mPushContent, item);
    }

    /** Silent push: nothing is shown while notifications are off or in the quiet hours. */
    public void handlePushAction9(Context context, PushItem item) {
        if (PushParser.isPushEnabled() && !PushParser.isSilentNow()) {
            showPush(context, item);
        }
    }

    public void handleNotificationClick(Context context, PushItem item) {
        if (item == null) {
            return;
        }
        context.startActivity(buildIntent(context, item));
    }

    /** A pass-through message is dispatched by its action, as the other push channels do. */
    public void handlePassThroughMessage(Context context, PushItem item) {
        if (item == null || item.mPushAction == null) {
            return;
        }
        if ("2".equals(item.mPushAction)) {
            handlePushAction2(context, item);
        } else if ("8".equals(item.mPushAction)) {
            handlePushAction8(context, item);
        } else if ("9".equals(item.mPushAction)) {
            handlePushAction9(context, item);
        } else if (!"7".equals(item.mPushAction)) {
            showPush(context, item);
        }
    }

    /**
     * Binds this device's push id to the signed-in user on the push server (a setting: the system
     * property "push.server", defaulting to this machine). APP.mIsNocketStartAppPushSuccess is set
     * once the server accepts it.
     */
    public void startAppPush(String appKey, String deviceId, int platform, String userName) {
        try {
            String body = "app_key=" + URLEncoder.encode(appKey == null ? "" : appKey, "UTF-8")
                    + "&device_id=" + URLEncoder.encode(deviceId, "UTF-8")
                    + "&pf=" + platform
                    + "&user_name=" + URLEncoder.encode(userName, "UTF-8");
            String url = System.getProperty("push.server", "http://127.0.0.1:8082") + "/push/start";
            new Thread(RequestTasks.newPostTask(APP.getAppContext(), url, body, new RequestTasks.ResponseCallback() {
                @Override
                public void onSuccess(int respCode, org.json.JSONObject json) {
                    APP.mIsNocketStartAppPushSuccess = true;
                }

                @Override
                public void onError(Throwable e, String error) {
                    APP.mIsNocketStartAppPushSuccess = false;
                }
            })).start();
        } catch (Exception e) {
            APP.mIsNocketStartAppPushSuccess = false;
        }
    }
}
