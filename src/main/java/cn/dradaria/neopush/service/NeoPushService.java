package cn.dradaria.neopush.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.Constant;
import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.commons.NeoPushSocketManager;
import cn.dradaria.neopush.database.MessageDbHelper;
import cn.dradaria.neopush.protocol.model.ClientMessage;
import cn.dradaria.neopush.protocol.model.message.Active;
import cn.dradaria.neopush.protocol.model.message.RegisterMsg;
import cn.dradaria.neopush.protocol.model.message.SettingMsg;
import cn.dradaria.neopush.protocol.model.message.SubScribeMsg;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The push service: takes the SDK's commands (cn.dradaria.neopush.SEND_COMMAND), sends them to
 * the push server through NeoPushSocketManager, and hands messages that were published to an app
 * back to that app.
 */
public class NeoPushService extends Service {
    private static final AtomicInteger sRequestId = new AtomicInteger(1);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        NeoLog.i("NeoPushService", "action " + action);
        try {
            if ("cn.dradaria.neopush.SEND_COMMAND".equals(action)) {
                handleCommand(intent.getExtras());
            } else if (Constant.CLICK_SDK_APP.equals(action)) {
                deliverMessage(intent.getExtras());
            } else if (Constant.COMMAND_STOP.equals(action)) {
                if (AppUtil.shouldUseNubiaPush(this)) {
                    NeoPushSocketManager.INSTANCE.disconnect();
                    stopSelf();
                }
            } else if (Constant.SET_ISDEBUG.equals(action)) {
                getSharedPreferences("nubiapush_extra", MODE_PRIVATE).edit()
                        .putBoolean(Constant.IS_DEBUG, intent.getBooleanExtra(Constant.IS_DEBUG, false)).apply();
            }
        } catch (Exception e) {
            NeoLog.e("NeoPushService", "command failed " + e);
        }
        return START_STICKY;
    }

    private void handleCommand(Bundle extras) {
        if (extras == null) {
            return;
        }
        String command = extras.getString(Constant.COMMAND);
        String pkg = extras.getString(Constant.PACKAGE_NAME);
        String regId = extras.getString(Constant.REG_ID);
        String appId = extras.getString(Constant.APPID);
        String appKey = extras.getString(Constant.APPKEY);
        String alias = extras.getString(Constant.ALIAS);
        String topics = extras.getString(Constant.TOPICS);
        ClientMessage message = null;
        if (Constant.ClientMessageType.REGISTER_APP.equals(command)) {
            NeoPushSocketManager.INSTANCE.expectRegister(pkg, regId);
            message = new RegisterMsg.Register(pkg, alias, topics, regId, appId, appKey);
        } else if (Constant.ClientMessageType.ACTIVE.equals(command)) {
            message = new Active(pkg, regId, appId, appKey);
        } else if (Constant.ClientMessageType.SET_ALIAS.equals(command)) {
            message = new SettingMsg.SetAlias(sRequestId.getAndIncrement() & 0xff, pkg, regId, alias);
        } else if (Constant.ClientMessageType.UNREGISTER_APP.equals(command)) {
            message = new RegisterMsg.UnRegister(pkg, regId);
        } else if (Constant.ClientMessageType.SET_TOPIC.equals(command)) {
            message = new SubScribeMsg.SubScribe(sRequestId.getAndIncrement() & 0xff, pkg, regId, topics);
        } else if (Constant.ClientMessageType.UNSET_TOPIC.equals(command)) {
            message = new SubScribeMsg.UnSubscribe(sRequestId.getAndIncrement() & 0xff, pkg, regId, topics);
        } else if (Constant.ClientMessageType.GET_TOPICS.equals(command)) {
            message = new SubScribeMsg.GetSubScribe(pkg, regId);
        } else {
            NeoLog.i("NeoPushService", "command " + command + " is not sent");
        }
        if (message != null) {
            NeoPushSocketManager.INSTANCE.sendMessage(this, message);
        }
    }

    /** Hands a stored message to its app, as a pass-through message or a notification click. */
    private void deliverMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        long messageId = extras.getLong(Constant.MESSAGE_ID);
        String pkg = extras.getString(Constant.PACKAGE_NAME);
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Bundle out = new Bundle(extras);
        MessageDbHelper.readMessage(this, messageId, out);
        out.putBoolean(Constant.IS_CLICK, extras.getInt(Constant.MESSAGE_SUB_TYPE) != 1);
        NeoPushSocketManager.INSTANCE.deliver(this, pkg, 7, out);
    }
}
