package app.core;

import android.content.Context;

/**
 * Whether the app's services that go out to other parties (third-party logins, business plugins)
 * may be used: after init, and only once the privacy agreement is accepted.
 */
public class HttpHeaderHelper {
    private static Context sContext;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized void release() {
        sContext = null;
    }

    public static synchronized boolean isReady() {
        return sContext != null;
    }

    public static boolean isEnabled() {
        return isReady() && AnalyticsSwitch.isEnabled();
    }
}
