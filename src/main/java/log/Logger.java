package log;

import android.util.Log;

/**
 * Debug log of the ReYun SDK; silent unless debugging is switched on.
 */
public class Logger {
    public static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }
}
