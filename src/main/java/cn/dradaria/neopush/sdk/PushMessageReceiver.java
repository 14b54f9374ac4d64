package cn.dradaria.neopush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dradaria.neopush.commons.NeoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives cn.dradaria.neopush.RECEIVE_MESSAGE from the push service. message_type is the
 * protocol type of the server's answer (21 register, 25 active, 19 alias, ...) or 7 for a
 * message published to the app; the app overrides the callbacks it needs.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.dradaria.neopush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        int type = extras.getInt("message_type", -1);
        NeoLog.i("PushMessageReceiver message_type=" + type);
        if (type == 7) {
            NeoPushMessage message = new NeoPushMessage(extras.getLong("message_id"),
                    extras.getInt("message_sub_type"), extras.getString("title"),
                    extras.getString("description"), extras.getString("content"),
                    extras.getString("extra"));
            if (extras.getInt("message_sub_type") == 1 && !extras.getBoolean("isclick")) {
                List<NeoPushMessage> list = new ArrayList<NeoPushMessage>();
                list.add(message);
                onReceivePassThroughMessage(list);
            } else {
                onNotificationMessageClick(message);
            }
            return;
        }
        String command = extras.getString("command");
        if (command == null) {
            command = commandOf(type);
        }
        NeoPushCommandMessage cmd = new NeoPushCommandMessage(command,
                extras.getInt("result_code", -1), extras.getString("reason"),
                extras.getString("package_name"), extras.getString("reg_id"),
                extras.getString("content"));
        if (type == 21) {
            // The reg id is kept where registerPush looks for it, so the next start only
            // re-announces it ("active") instead of registering again.
            if (cmd.isResult() && cmd.getRegId() != null) {
                context.getSharedPreferences("SaveReg", Context.MODE_PRIVATE).edit()
                        .putString("RegID", cmd.getRegId()).apply();
            }
            onReceiveRegisterResult(cmd);
        } else {
            onCommandResult(cmd);
        }
    }

    private static String commandOf(int type) {
        switch (type) {
            case 13:
                return "getTopics";
            case 15:
                return "set_topic";
            case 17:
                return "unset_topic";
            case 19:
                return "set_alias";
            case 21:
                return "register_app";
            case 23:
                return "unregister_app";
            case 25:
                return "active";
            default:
                return "unknown";
        }
    }

    public void onReceiveRegisterResult(NeoPushCommandMessage cmdMessage) {
    }

    public void onCommandResult(NeoPushCommandMessage cmdMessage) {
    }

    public void onReceivePassThroughMessage(List<NeoPushMessage> list) {
    }

    public void onNotificationMessageClick(NeoPushMessage message) {
    }
}
