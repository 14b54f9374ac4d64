package app.core;

import android.os.Build;

/**
 * Platform differences the app works around.
 */
public class SystemCompat {

    /**
     * Going back inside a WebView is safe except on Android 5.0, whose WebView can crash doing it
     * on some devices.
     */
    public static boolean isBackNavigationSafe() {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP;
    }
}
