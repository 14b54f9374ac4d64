/*
 * Handles a one-shot bind to another app's push service. On connect it reads that app's SDK
 * version through the AIDL interface and saves it in the "reg_apps" preferences. It then reports
 * the hasSdk flag given at construction to the listener, either posted on mainHandler or called
 * directly, and finally unbinds itself.
 */
package cn.dradaria.neopush.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import cn.dradaria.neopush.service.aidl.IPushMessageHandler;

class SdkVersionServiceConnection implements ServiceConnection {
    private final long bindTime;
    private final Handler mainHandler;
    private final Context context;
    private final String packageName;
    private final PublishMessageHandler.getVersionListener listener;
    private final boolean hasSdk;

    SdkVersionServiceConnection(long bindTime, Handler mainHandler, Context context, String packageName, PublishMessageHandler.getVersionListener listener, boolean hasSdk) {
        this.bindTime = bindTime;
        this.mainHandler = mainHandler;
        this.context = context;
        this.packageName = packageName;
        this.listener = listener;
        this.hasSdk = hasSdk;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        NeoLog.i("push_dev", "reboot recerver bind time dis = " + (System.currentTimeMillis() - bindTime));
        // Drops every pending callback and message on this Handler, not only ones queued by this
        // connection, before completion is posted.
        mainHandler.removeCallbacksAndMessages(null);

        if (service != null) {
            IPushMessageHandler pushMessageHandler = IPushMessageHandler.Stub.asInterface(service);
            // A RemoteException only skips saving the version; the listener is still notified
            // below.
            try {
                int sdkVersion = pushMessageHandler.getSdkVersion();
                NeoLog.i("push_dev", "reboot receiver get sdk Version " + sdkVersion);
                SharedPreferences sharedPreferences = context.getSharedPreferences("reg_apps", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The key is per package, e.g. "com.example.app" gives
                // "com.example.app_SDK_Version".
                edit.putInt(packageName + "_SDK_Version", sdkVersion);
                edit.apply();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (mainHandler != null) {
            // Reports the constructor's hasSdk value, not the version just read.
            mainHandler.post(new SdkVersionCompleteRunnable(this, listener, hasSdk));
        } else {
            if (listener != null) {
                listener.complete(hasSdk);
            }
        }

        try {
            // Unbinds after this single use; any exception is printed and ignored.
            context.unbindService(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs here; the listener is not told about a disconnect.
        NeoLog.i("push_dev", "bind fail");
    }
}
