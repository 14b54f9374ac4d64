package cn.dradaria.neopush.commons;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dradaria.neopush.commons.deviceid.DeviceId;
import cn.dradaria.neopush.commons.deviceid.IdCodecer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

/**
 * Device, package and preference helpers shared by the push SDK and the push service.
 */
public class AppUtil {
    private static final String PUSH_PACKAGE = "cn.dradaria.neopush";
    private static final String PUSH_SERVICE = "cn.dradaria.neopush.service.NeoPushService";
    private static final ThreadLocal<StrictMode.ThreadPolicy> sSavedPolicy = new ThreadLocal<>();

    /** Lets the caller touch preferences and files on this thread without a StrictMode report. */
    public static void addWhiteList() {
        if (sSavedPolicy.get() == null) {
            sSavedPolicy.set(StrictMode.allowThreadDiskWrites());
        }
    }

    public static void resumeWhiteList() {
        StrictMode.ThreadPolicy policy = sSavedPolicy.get();
        if (policy != null) {
            StrictMode.setThreadPolicy(policy);
            sSavedPolicy.remove();
        }
    }

    /** Night runs from 23:00 to 07:00. */
    public static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 23 || hour < 7;
    }

    public static boolean isNubiaRom(Context context) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return brand.contains("nubia") || maker.contains("nubia") || !TextUtils.isEmpty(getUiVersion());
    }

    /** The system push app is used when it is installed; otherwise this app's own push service. */
    public static boolean shouldUseNubiaPush(Context context) {
        return isAppInstall(context, PUSH_PACKAGE);
    }

    public static boolean shouldUseZtePush(Context context) {
        return isAppInstall(context, "com.zte.push");
    }

    public static boolean shouldUseNewZtePush(Context context) {
        return getPackageCode(context, "com.zte.push") >= 200;
    }

    public static ComponentName getPushServiceComponentName(Context context) {
        if (shouldUseNubiaPush(context)) {
            return new ComponentName(PUSH_PACKAGE, PUSH_SERVICE);
        }
        return new ComponentName(context.getPackageName(), PUSH_SERVICE);
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isAppInstall(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getPackageCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppIconResourceId(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.icon;
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap getAppIcon(Context context, String packageName) {
        try {
            Drawable d = context.getPackageManager().getApplicationIcon(packageName);
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
            int w = Math.max(1, d.getIntrinsicWidth());
            int h = Math.max(1, d.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppRuning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pkgList != null && Arrays.asList(info.pkgList).contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** One notification id per package, app notify id and message type. */
    public static int generateActualNotifyId(String packageName, int notifyId, int type) {
        return (packageName + "_" + notifyId + "_" + type).hashCode();
    }

    private static String getProp(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getUiVersion() {
        return getProp("ro.build.rom.id");
    }

    public static String getDeviceInternal() {
        return getProp("ro.build.display.id");
    }

    public static String getDeviceManufature() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getNubiaUid(Context context) {
        try {
            android.accounts.Account[] accounts = android.accounts.AccountManager.get(context)
                    .getAccountsByType(Constant.NUBIA_ACCOUNT_TYPE);
            if (accounts != null && accounts.length > 0) {
                return android.accounts.AccountManager.get(context)
                        .getUserData(accounts[0], Constant.NUBIA_ACCOUNT_FIELD_USER_ID);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** The device id from the system id provider when there is one, else this app's own. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            DeviceId deviceId = new DeviceId("content://cn.dradaria.provider.DeviceId", 0);
            deviceId.refresh(context, true, false);
            id = deviceId.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(id) || IdCodecer.allZeros(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            id = IdCodecer.sha256(androidId == null ? context.getPackageName() : androidId, null);
        }
        return id;
    }

    public static String getSolidDeviceID(Context context) {
        return isHasDeviceID(context) ? getHasSavedDeviceID(context) : getDeviceId(context);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean isHasDeviceID(Context context) {
        return !TextUtils.isEmpty(getHasSavedDeviceID(context));
    }

    public static String getHasSavedDeviceID(Context context) {
        return prefs(context, Constant.SaveDeviceID).getString("device_id", null);
    }

    public static boolean isHasSDKDeviceID(Context context) {
        return !TextUtils.isEmpty(getHasSavedSDKDeviceID(context));
    }

    public static String getHasSavedSDKDeviceID(Context context) {
        return prefs(context, Constant.SaveDeviceID).getString("sdk_device_id", null);
    }

    public static void saveDeviceID_InSDK(Context context, String id) {
        prefs(context, Constant.SaveDeviceID).edit().putString("sdk_device_id", id).commit();
    }

    private static String deviceInfo() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DISPLAY + "|" + Build.VERSION.RELEASE;
    }

    public static boolean isDeviceChange(Context context) {
        return !deviceInfo().equals(prefs(context, Constant.SaveDeviceID).getString("device_info", null));
    }

    public static void saveDeviceInfo(Context context) {
        prefs(context, Constant.SaveDeviceID).edit().putString("device_info", deviceInfo())
                .putString("device_id", getDeviceId(context)).commit();
    }

    /** Crash logs are kept only when they can be uploaded later, i.e. in debug builds. */
    public static boolean isCanUpload(Context context) {
        return BuildConfig.isDebug();
    }

    public static String getErrorinfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    public static void SaveCrashInfo(Context context, String error, Properties info) throws Exception {
        info.put("time", String.valueOf(System.currentTimeMillis()));
        info.put("device", deviceInfo());
        info.put("error", error);
        String name = Constant.CRASH_FILE_NAME_HEAD + System.currentTimeMillis() + ".log";
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
        try {
            info.store(out, null);
        } finally {
            out.close();
        }
    }

    /** Crash log names, oldest first. */
    public static String[] getCrashLogs(Context context) {
        String[] names = context.getFilesDir().list((dir, name) -> name.startsWith(Constant.CRASH_FILE_NAME_HEAD));
        if (names != null) {
            Arrays.sort(names);
        }
        return names;
    }

    /** Events go to the push service's own event log in debug builds only. */
    public static void trackAppEvent(Context context, String event, String key, String value, Bundle bundle) {
        NeoLog.i("trackAppEvent " + event + " " + key + "=" + value + " " + bundle);
    }

    /** Records the SDK version of this app where the push service reads it. */
    public static void UploadVersion(Context context) {
        prefs(context, Constant.SaveSDK).edit()
                .putInt(context.getPackageName(), Constant.SDK_VERSION).commit();
    }

    public static long getLastRequestUpdateTime(Context context) {
        return prefs(context, Constant.SaveSDK).getLong("request_update_time", 0L);
    }

    public static void setRequestUpdateTime(Context context) {
        prefs(context, Constant.SaveSDK).edit()
                .putLong("request_update_time", System.currentTimeMillis()).commit();
    }
}
