package app.core;

import android.os.Build;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.APP;

/** What the screen of this device is like. */
public class DeviceUtils {
    /** A tall screen (longer than 2:1), on which the page is laid out full screen. */
    public static boolean isFullScreenMode() {
        DisplayMetrics dm = APP.getAppContext().getResources().getDisplayMetrics();
        int lo = Math.min(dm.widthPixels, dm.heightPixels);
        int hi = Math.max(dm.widthPixels, dm.heightPixels);
        return lo > 0 && hi * 1.0f / lo > 2.0f;
    }

    public static boolean isMultiWindowSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Screens with rounded corners (Android 12 reports them). */
    public static boolean isSupportRoundCorner() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
