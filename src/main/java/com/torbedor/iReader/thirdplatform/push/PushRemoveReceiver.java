package com.torbedor.iReader.thirdplatform.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A push notification was swiped away or withdrawn ("com.torbedor.iReader.push.remove"): its
 * notification (extra "notifyId") is cancelled and the removal recorded under its "pushId".
 */
public class PushRemoveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int notifyId = intent.getIntExtra("notifyId", -1);
        if (notifyId != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notifyId);
            }
        }
        Map<String, String> args = new HashMap<>();
        args.put("push_id", String.valueOf(intent.getStringExtra("pushId")));
        BEvent.pushEvent(args, false, null);
    }
}
