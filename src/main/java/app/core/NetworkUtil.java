package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


/** Whether the phone has a usable network right now. */
public class NetworkUtil {

    public static boolean isConnected() {
        Context context = currentApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        return isConnected();
    }

    public static boolean isNetInvalid() {
        return !isConnected();
    }

    public static boolean isNetworkInvalid() {
        return !isConnected();
    }

    public static boolean isNetworkUnavailable() {
        return !isConnected();
    }

    public static boolean isOffline() {
        return !isConnected();
    }

    /** The running application, found without depending on the app's classes. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
