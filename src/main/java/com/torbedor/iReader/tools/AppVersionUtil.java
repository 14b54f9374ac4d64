package com.torbedor.iReader.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Versions of this app and of other installed apps. */
public class AppVersionUtil {

    /** The version code of packageName, or -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
