package bt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONObject;

/**
 * Log and network helpers of the ReYun tracker. logEvent also files the event in the DataStore,
 * from where the batches are sent.
 */
public class Logger {
    public static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void logEvent(Context context, String eventName, JSONObject props) {
        d(LogTag.TAG, "event " + eventName + " " + props);
        if (props == null) {
            return;
        }
        DataStore store = DataStore.getInstance(context);
        store.open();
        store.insert(props.toString());
        store.close();
    }

    public static void logSdkInfo(Context context, JSONObject info) {
        d(LogTag.TAG, "sdk info " + info);
    }
}
