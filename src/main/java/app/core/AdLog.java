package app.core;

import android.util.Log;

/** Log of the in-house ad module, under "Ad/" + tag. */
public class AdLog {

    public static boolean enabled = false;

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v("Ad/" + tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d("Ad/" + tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        Log.e("Ad/" + tag, String.valueOf(message));
    }
}
