package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.MsgCenterManager;

/** A push asks to fetch the message centre counts again ("pull_msgcenter_num"). */
public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().endsWith("pull_msgcenter_num")) {
            MsgCenterManager.getInstance().refresh(-1000);
        }
    }
}
