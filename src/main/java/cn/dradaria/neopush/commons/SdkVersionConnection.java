/*
 * Reads a remote app's SDK version over the IPushMessageHandler AIDL interface once the bind
 * completes. It stores the version in the "reg_apps" preferences under the package name plus
 * "_SDK_Version", then tells the listener and unbinds. The caller supplies the time the bind
 * started and a handler whose queued work is cleared on connect. It also supplies a listener,
 * which receives the hasSdkVersionFile flag given at construction rather than the version read.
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

class SdkVersionConnection implements ServiceConnection {
    /**
     * Wall-clock milliseconds at which the bind started; used only to log how long the connection
     * took to arrive.
     */
    private final long bindtime;
    private final boolean hassdk;
    private final Handler mhandler;
    private final Context context;
    private final PublishMessageHandler.getVersionListener listener;
    private final String package_name;

    public SdkVersionConnection(long bindtime, Handler mhandler, Context context, String package_name, PublishMessageHandler.getVersionListener listener, boolean hasSdkVersionFile) {
        this.bindtime = bindtime;
        this.mhandler = mhandler;
        this.context = context;
        this.package_name = package_name;
        this.listener = listener;
        hassdk = hasSdkVersionFile;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        long bindtimedis = System.currentTimeMillis() - bindtime;
        NeoLog.i("luzhi", "reboot recerver bind time dis = " + bindtimedis);
        if (mhandler != null) {
            // Clears every pending callback and message on the handler, so nothing the caller
            // queued on it before the connection arrived will run.
            mhandler.removeCallbacksAndMessages(null);
        }
        if (service != null) {
            IPushMessageHandler handler = IPushMessageHandler.Stub.asInterface(service);
            try {
                // A RemoteException here skips the preference write but still falls through to
                // notify the listener and unbind.
                int sdkVersion = handler.getSdkVersion();
                NeoLog.i("luzhi", "reboot receiver get sdk Version 1: " + sdkVersion);
                SharedPreferences sdkVersionPre = context.getSharedPreferences("reg_apps", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = sdkVersionPre.edit();
                mEditor.putInt(package_name + "_SDK_Version", sdkVersion);
                mEditor.apply();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mhandler != null) {
            // With a handler the listener runs on that handler's thread; without one it runs
            // synchronously inside this callback.
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.complete(hassdk);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.complete(hassdk);
            }
        }
        try {
            // Unbinds after a single read, so each instance serves one query; any exception from
            // unbinding is printed and ignored.
            context.unbindService(SdkVersionConnection.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        NeoLog.i("luzhi", "bind fail");
    }
}
