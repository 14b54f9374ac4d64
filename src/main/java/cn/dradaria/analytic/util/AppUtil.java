package cn.dradaria.analytic.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class AppUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return Consts.DEFAULT_APP_VERSION_CODE;
        }
    }

    public static boolean isNubiaRom(Context context) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return brand.contains("nubia") || maker.contains("nubia");
    }

    public static boolean isTrafficControlInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(Consts.NUBIA_TRAFFIC_CONTROL_APP_NAME, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the traffic-control app offers the data transfer service this SDK binds to. */
    public static boolean canTransferDataToTrafficControl(Context context) {
        Intent intent = new Intent(Consts.NUBIA_TRAFFIC_CONTROL_SERVICE_NAME);
        intent.setPackage(Consts.NUBIA_TRAFFIC_CONTROL_APP_NAME);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }

    /** Drops the milliseconds, so times reported together compare equal to the second. */
    public static long timeAlignment(long time) {
        return time / 1000L * 1000L;
    }
}
