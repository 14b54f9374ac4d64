package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import app.core.PushMessageManager;
import app.core.PushParser;

/**
 * Broadcast messages of the push socket (type 2) are handed on inside the app as a local
 * broadcast whose action is the message's "action" (or ACTION_BROADCAST), with the message as
 * extra "content"; this receiver passes them on to the app's receivers (see onReceive).
 */
public class NocketBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_BROADCAST = "com.torbedor.ireader.nocket.BROADCAST";
    private static NocketBroadcastReceiver registered;

    public static synchronized void register() {
        if (registered != null) {
            return;
        }
        registered = new NocketBroadcastReceiver();
        LocalBroadcastManager.getInstance(IreaderApplication.getInstance())
                .registerReceiver(registered, new IntentFilter(ACTION_BROADCAST));
    }

    public static void dispatchBroadcast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String action = ACTION_BROADCAST;
        try {
            String a = new JSONObject(content).optString("action");
            if (!TextUtils.isEmpty(a)) {
                action = a;
            }
        } catch (Exception e) {
            // not JSON: sent as is
        }
        Intent intent = new Intent(action);
        intent.putExtra("content", content);
        LocalBroadcastManager.getInstance(IreaderApplication.getInstance()).sendBroadcast(intent);
        if (!ACTION_BROADCAST.equals(action)) {
            Intent generic = new Intent(ACTION_BROADCAST);
            generic.putExtra("content", content);
            LocalBroadcastManager.getInstance(IreaderApplication.getInstance()).sendBroadcast(generic);
        }
    }

    /**
     * A socket broadcast (ACTION_BROADCAST) is handed on to the app's receivers under its own
     * action ("nocket_notify", "pull_msgcenter_num", with or without the package before it, see
     * APP.registerNocketReceivers); a "nocket_notify" message is shown as a notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        LOG.I("NocketBroadcast", String.valueOf(content));
        String action = intent.getAction();
        if (ACTION_BROADCAST.equals(action)) {
            String target = "";
            try {
                target = new JSONObject(content).optString("action");
            } catch (Exception e) {
                // not JSON: nothing names where it goes
            }
            if (TextUtils.isEmpty(target) || ACTION_BROADCAST.equals(target)) {
                return;
            }
            if (!target.startsWith(context.getPackageName())) {
                target = context.getPackageName() + target;
            }
            Intent handOn = new Intent(target);
            handOn.putExtra("content", content);
            handOn.setPackage(context.getPackageName());
            context.sendBroadcast(handOn);
        } else if (action != null && action.endsWith("nocket_notify")) {
            PushMessageManager.getInstance().showPush(context, PushParser.parse(content, null, true));
        }
    }
}
