package app.core;

import android.util.Log;

/** Logging of the push socket, on only while debugging. */
public class DebugSwitch {

    private static final String TAG = "Nocket";
    private static boolean debugable;

    public static void setDebugable(boolean enable) {
        debugable = enable;
    }

    public static boolean isDebugable() {
        return debugable;
    }

    public static void log(String msg) {
        logDebug(msg);
    }

    public static void logDebug(String msg) {
        if (debugable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        if (debugable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String tag, Throwable e) {
        Log.e(TAG, tag, e);
    }
}
