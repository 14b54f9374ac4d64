package app.core;

/**
 * Info log of the event tracker, silent unless the ReYun develop policy (64) is on.
 */
public class Log {
    public static void i(String tag, String msg) {
        if (com.dradaria.reyun.sdk.ReYunSDK.hasPolicy(64)) {
            android.util.Log.i(tag, msg);
        }
    }
}
