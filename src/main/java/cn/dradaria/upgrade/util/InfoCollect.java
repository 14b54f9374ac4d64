package cn.dradaria.upgrade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import cn.dradaria.upgrade.deviceid.IdCodecer;
import cn.dradaria.upgrade.deviceid.SwId;
import cn.dradaria.upgrade.model.PostApkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about this app and device that the upgrade server is told.
 */
public class InfoCollect {
    private static final String PREFS = "nubia_upgrade_ids";

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** A random id kept per device and package, so reports of one install can be told apart. */
    public static String getUniqueKey(Context context, String packageName) {
        android.content.SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = sp.getString(packageName, null);
        if (key == null) {
            key = IdCodecer.sha256(SwId.generateRandomId(null) + packageName, null);
            sp.edit().putString(packageName, key).apply();
        }
        return key;
    }

    public static Map<String, Object> getPhoneParameter(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("sdk_int", Build.VERSION.SDK_INT);
        map.put("rom_version", Build.DISPLAY);
        return map;
    }

    /** What this installed apk is: version and the MD5 of the apk file. Null when unreadable. */
    public static PostApkInfo getPostApkInfo(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return null;
        }
        PostApkInfo apk = new PostApkInfo();
        apk.setVersionCode(info.versionCode);
        apk.setVersionName(info.versionName);
        String md5 = info.applicationInfo == null ? null : MD5Util.getFileMD5(info.applicationInfo.sourceDir);
        apk.setCheckSum(md5 == null ? "" : md5);
        apk.setUniqueKey(getUniqueKey(context, context.getPackageName()));
        apk.setPatchValue("");
        return apk;
    }
}
