package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

/**
 * Sends one command text message (automatic registration, phone binding) and reports whether it
 * went out: phase 1 with the url to check the result at, phase 0 on failure.
 */
public class SmsCommandSender {
    private static final String ACTION_SENT = "app.core.SmsCommandSender.SENT";

    private static BroadcastReceiver sReceiver;
    private static Runnable sOnCancel;

    public abstract static class Callback {
        public abstract void onResult(int phase, Object content);

        public void onCancel(Object content) {
        }
    }

    public static void send(String address, String command, Callback callback, String checkUrl) {
        send(address, command, callback, checkUrl, null);
    }

    public static synchronized void send(String address, String command, final Callback callback, final String resultUrl,
                                         Runnable onCancel) {
        cancel();
        sOnCancel = onCancel;
        final Context context = APP.getAppContext();
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean sent = getResultCode() == Activity.RESULT_OK;
                release(context);
                callback.onResult(sent ? 1 : 0, sent ? resultUrl : null);
            }
        };
        context.registerReceiver(sReceiver, new IntentFilter(ACTION_SENT));
        try {
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SENT),
                    PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(address, null, command, sentIntent, null);
        } catch (Exception e) {
            LOG.e(e);
            release(context);
            callback.onResult(0, null);
        }
    }

    private static synchronized void release(Context context) {
        if (sReceiver != null) {
            try {
                context.unregisterReceiver(sReceiver);
            } catch (Exception e) {
                LOG.e(e);
            }
            sReceiver = null;
        }
        sOnCancel = null;
    }

    /**
     * Stops waiting for the message; the cancel action given with it runs.
     */
    public static synchronized void cancel() {
        Runnable onCancel = sOnCancel;
        release(APP.getAppContext());
        if (onCancel != null) {
            onCancel.run();
        }
    }
}
