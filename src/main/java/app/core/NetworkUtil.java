package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.iReader.app.IreaderApplication;

/** Whether the phone has a usable network right now. */
public class NetworkUtil {

    public static boolean isConnected() {
        Context context = IreaderApplication.getInstance();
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
}
