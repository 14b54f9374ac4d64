package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import app.core.OaidSupplier;
import app.core.OaidUpdater;

/**
 * What the app knows about the device: display, network, ids and the common URL parameters
 * built from them.
 */
public class DeviceInfor {

    public enum ScreenType {
        PHONE, PAD
    }

    public enum ScreenInch {
        THREE, FOUR, FIVE, SIX, SEVEN, TEN
    }

    public static final int NET_TYPE_NONE = -1;
    public static final int NET_TYPE_MOBILE = 1;
    public static final int NET_TYPE_WIFI = 3;

    /**
     * No OAID provider answers on this device.
     */
    public static final int OAID_ERR_NOT_SUPPORTED = 1008612;

    public static String mBrand = Build.BRAND;
    public static String mModelNumber = Build.MODEL;
    public static int mSDKVersion = Build.VERSION.SDK_INT;
    public static ScreenType mScreenType = ScreenType.PHONE;
    public static boolean isOAIDReport = true;

    private static int mDisplayWidth;
    private static int mDisplayHeight;
    private static float mDensity = 1.0f;
    private static int mLastNetType = NET_TYPE_NONE;
    private static String mURL;
    private static String mOaid = "";
    private static int mOAIDErrCode = -1;
    private static Object mOaidUpdater;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        readDisplay(context);
        mScreenType = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? ScreenType.PAD : ScreenType.PHONE;
        mURL = null;
    }

    private static void readDisplay(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        mDisplayWidth = Math.min(dm.widthPixels, dm.heightPixels);
        mDisplayHeight = Math.max(dm.widthPixels, dm.heightPixels);
        mDensity = dm.density;
    }

    private static void ensureDisplay() {
        if (mDisplayWidth == 0 && APP.getAppContext() != null) {
            readDisplay(APP.getAppContext());
        }
    }

    public static int DisplayWidth() {
        ensureDisplay();
        return mDisplayWidth;
    }

    public static int DisplayHeight() {
        ensureDisplay();
        return mDisplayHeight;
    }

    /**
     * The width of the current orientation.
     */
    public static int DisplayWidth(Context context) {
        if (context == null) {
            return DisplayWidth();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int DisplayHeight(Context context) {
        if (context == null) {
            return DisplayHeight();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float displayDensity(Context context) {
        if (context != null) {
            mDensity = context.getResources().getDisplayMetrics().density;
        }
        return mDensity;
    }

    public static ScreenInch getScreenInch() {
        ensureDisplay();
        DisplayMetrics dm = APP.getAppContext() == null ? null : APP.getAppContext().getResources().getDisplayMetrics();
        if (dm == null || dm.xdpi <= 0 || dm.ydpi <= 0) {
            return ScreenInch.FIVE;
        }
        double w = mDisplayWidth / dm.xdpi;
        double h = mDisplayHeight / dm.ydpi;
        double inch = Math.sqrt(w * w + h * h);
        if (inch < 4) {
            return ScreenInch.THREE;
        } else if (inch < 5) {
            return ScreenInch.FOUR;
        } else if (inch < 6) {
            return ScreenInch.FIVE;
        } else if (inch < 7) {
            return ScreenInch.SIX;
        } else if (inch < 9) {
            return ScreenInch.SEVEN;
        }
        return ScreenInch.TEN;
    }

    /**
     * The screen size as "width*height", in pixels of the portrait orientation.
     */
    public static String getLCDType() {
        ensureDisplay();
        return mDisplayWidth + "*" + mDisplayHeight;
    }

    public static int getNetTypeImmediately(Context context) {
        int type = NET_TYPE_NONE;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE;
            }
        } catch (Exception e) {
            type = NET_TYPE_NONE;
        }
        if (type != NET_TYPE_NONE) {
            mLastNetType = type;
        }
        return type;
    }

    public static int getNetType(Context context) {
        return getNetTypeImmediately(context);
    }

    /**
     * The last type seen connected, or -1 when none was seen.
     */
    public static int getLastNetType(Context context) {
        return mLastNetType;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetTypeImmediately(context) != NET_TYPE_NONE;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory || am.isLowRamDevice();
    }

    public static String getApkPackageName() {
        Context context = APP.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAndroidId() {
        Context context = APP.getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The app reads no phone identity: the Android id stands in for it.
     */
    public static String getIMEI() {
        return getAndroidId();
    }

    public static boolean isEMUI() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isCanImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar(context);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null || !hasNavigationBar(context)) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Gesture navigation is mode 2 of the system's navigation bar setting.
     */
    public static boolean hasGestureNavMode() {
        Context context = APP.getAppContext();
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id > 0 && res.getInteger(id) == 2;
    }

    /**
     * The common parameters of the app's requests, without a leading separator.
     */
    public static synchronized String getURL(Context context) {
        if (mURL == null) {
            StringBuilder sb = new StringBuilder();
            for (java.util.Map.Entry<String, String> entry : getBaseParams(context).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(android.net.Uri.encode(entry.getValue()));
            }
            mURL = sb.toString();
        }
        return mURL;
    }

    /**
     * Drops the cached parameters, so that the next getURL builds them from the current values.
     */
    public static synchronized void resetURL() {
        mURL = null;
    }

    public static ArrayMap<String, String> getBaseParams(Context context) {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("p2", Device.getP2());
        params.put("p3", Device.getP3());
        params.put("p4", Device.appVersion);
        params.put("p5", getLCDType());
        params.put("p7", mBrand + " " + mModelNumber);
        params.put("p9", String.valueOf(mSDKVersion));
        params.put("p21", String.valueOf(context == null ? NET_TYPE_NONE : getNetType(context)));
        params.put("mode", String.valueOf(app.core.FreeModeHelper.getUrlMode()));
        return params;
    }

    public static String getOaid() {
        return mOaid;
    }

    public static int getOAIDErrCode() {
        return mOAIDErrCode;
    }

    /**
     * The OAID comes from the system's id service; none is there, so the request ends with an
     * error that the updater hears.
     */
    public static void initOAID(Context context) {
        if (!TextUtils.isEmpty(mOaid)) {
            return;
        }
        mOAIDErrCode = OAID_ERR_NOT_SUPPORTED;
        Object updater = mOaidUpdater;
        if (updater instanceof OaidSupplier.Updater) {
            ((OaidSupplier.Updater) updater).onError(mOAIDErrCode);
        } else if (updater instanceof OaidUpdater.Listener) {
            ((OaidUpdater.Listener) updater).onIdsError(mOAIDErrCode);
        }
    }

    /**
     * updater is an OaidSupplier.Updater or an OaidUpdater.Listener; null removes it.
     */
    public static void setOAIdsUpdater(Object updater) {
        mOaidUpdater = updater;
    }
}
