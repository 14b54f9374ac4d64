package app.core;

import com.torbedor.iReader.DB.SPHelper;

/** Whether the office app that opens documents is installed, as the package receiver saw it. */
public class WpsPackageHelper {

    private static final String KEY = "wps_installed";

    public static void onWpsInstalled() {
        SPHelper.getInstance().setBoolean(KEY, true);
    }

    public static void onWpsUninstalled() {
        SPHelper.getInstance().setBoolean(KEY, false);
    }

    public static boolean isWpsInstalled() {
        return SPHelper.getInstance().getBoolean(KEY, false);
    }
}
