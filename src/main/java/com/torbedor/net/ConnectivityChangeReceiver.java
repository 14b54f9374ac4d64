package com.torbedor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.DeviceInfor;

/**
 * Follows the device's network: the common URL parameters carry the network type, so they are
 * built again when it changes.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceInfor.getNetTypeImmediately(context);
        DeviceInfor.resetURL();
    }
}
