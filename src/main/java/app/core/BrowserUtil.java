package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import java.io.File;

/** Other apps on the device: the browser, installed packages, apk installs. */
public class BrowserUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** "package/activity" of the default browser, or "" when there is none. */
    public static String getDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "";
        }
        return info.activityInfo.packageName + "/" + info.activityInfo.name;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Installed with at least minVersion. */
    public static boolean isAppInstalled(Context context, String packageName, int minVersion) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.versionCode >= minVersion;
    }

    public static boolean hasVersionInstalled(Context context, String packageName, int versionCode) {
        return isAppInstalled(context, packageName, versionCode);
    }

    /** 1 when the app is installed, 0 when not. */
    public static int getAppStatus(Context context, String packageName, String extendJson) {
        return isPackageInstalled(context, packageName) ? 1 : 0;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens url in the app packageName, or the app itself when url is empty. */
    public static void launchApp(Activity activity, String packageName, String url) {
        try {
            Intent intent;
            if (TextUtils.isEmpty(url)) {
                intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(packageName);
            }
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LOG.e(e);
        }
    }

    public static void openUrl(Activity activity, String url) {
        openBrowser(activity, url);
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e(e);
        }
    }

    /** Asks the system installer to install the apk file at path. */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e(e);
        }
    }
}
