package com.zendalia.ssp.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The SDK's context, preferences, main-thread handler and small view and time helpers. init
 * must run before the rest; until then getContext() is null.
 */
public class Utils {
    public static final String PREFS_NAME = "ssp_sdk_prefs";
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
    private static final long FAST_CLICK_MS = 500;

    private static Context sContext;
    private static boolean sDebug;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static long sLastClickTime;

    public static void init(Context context, boolean isDebug) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDebug = isDebug;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebugMode() {
        return sDebug;
    }

    public static Resources getResources() {
        return sContext != null ? sContext.getResources() : Resources.getSystem();
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    public static SharedPreferences getPreferences() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    public static String getSdkVersion() {
        return Config.sdkVersion;
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static void post(Runnable action) {
        sHandler.post(action);
    }

    public static void postDelayed(Runnable action, long delayMillis) {
        sHandler.postDelayed(action, delayMillis);
    }

    public static void postToUiThread(Runnable action) {
        sHandler.post(action);
    }

    public static void runDelayed(Runnable action, long delayMillis) {
        sHandler.postDelayed(action, delayMillis);
    }

    public static void removeCallbacks(Runnable action) {
        sHandler.removeCallbacks(action);
    }

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            sHandler.post(action);
        }
    }

    public static void runOnMainThread(Runnable action) {
        runOnUiThread(action);
    }

    /** Runs off the main thread, on the SDK's net pool. */
    public static void runTask(Runnable task) {
        ThreadManager.getDefaultPool().execute(task);
    }

    public static void showToast(final String text) {
        if (sContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    /** {width, height} of the screen; with portrait set the shorter side comes first. */
    public static int[] getScreenSize(Context context, boolean portrait) {
        DisplayMetrics dm = (context != null ? context.getResources() : getResources()).getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if (portrait && w > h) {
            return new int[]{h, w};
        }
        return new int[]{w, h};
    }

    public static int[] getScreenSize(boolean portrait) {
        return getScreenSize(sContext, portrait);
    }

    public static int[] getScreenMetrics(Context context, boolean portrait) {
        return getScreenSize(context, portrait);
    }

    /** {network type, 1 when on wifi else 0}. */
    public static int[] getIntFlags(boolean isWifiConnected) {
        return new int[]{NetworkUtils.getNetworkType(), isWifiConnected ? 1 : 0};
    }

    public static boolean isWifi() {
        return NetworkUtils.getNetworkType() == NetworkUtils.NET_WIFI;
    }

    public static boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getCarrier() {
        try {
            TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setCookie(String cookie) {
        CookieManager.getInstance().setCookie(HttpUrlSetting.getServer(), cookie);
    }

    /** Keeps the SDK switch of this app. */
    public static void setFlag(Context context, boolean isEnabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("sdk_flag", isEnabled).apply();
    }

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < FAST_CLICK_MS;
        sLastClickTime = now;
        return fast;
    }

    /** True when interval ms have passed since the time stored under key (defaultTime if none). */
    public static boolean isIntervalExpired(String key, long interval, long defaultTime) {
        return System.currentTimeMillis() - getPreferences().getLong(key, defaultTime) >= interval;
    }

    public static boolean isIntervalElapsed(String key, long interval, long defaultTime) {
        return isIntervalExpired(key, interval, defaultTime);
    }

    /** True at most once a day: the time of the last true answer is kept. */
    public static boolean isUpdateTime() {
        if (!isIntervalExpired("last_update_time", ONE_DAY_MS, 0L)) {
            return false;
        }
        getPreferences().edit().putLong("last_update_time", System.currentTimeMillis()).apply();
        return true;
    }

    /** True from snooze ms after startTime (ms, as text) for duration ms. */
    public static boolean isWithinTime(String startTime, long snooze, long duration) {
        long start;
        try {
            start = Long.parseLong(startTime);
        } catch (Exception e) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now >= start + snooze && now < start + snooze + duration;
    }

    /** The ids of the cached lock-screen ads; with clear set the list is emptied after reading. */
    public static int[] getCacheIds(boolean clear) {
        String saved = getPreferences().getString("cache_ids", "");
        if (clear) {
            getPreferences().edit().remove("cache_ids").apply();
        }
        if (TextUtils.isEmpty(saved)) {
            return new int[0];
        }
        String[] parts = saved.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                ids[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                ids[i] = 0;
            }
        }
        return ids;
    }

    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isValidFileName(String name) {
        return !TextUtils.isEmpty(name) && name.length() <= 255 && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static String decodeBody(byte[] body) {
        if (body == null) {
            return "";
        }
        try {
            return new String(body, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static BufferedInputStream openStream(InputStream inputStream, String charset) throws IOException {
        return new BufferedInputStream(inputStream);
    }

    public static String readStream(BufferedInputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeView(View view) {
        removeFromParent(view);
    }

    /** Frames the view in red, to see where a debug ad lies. */
    public static void debugView(View view) {
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dip2px(2), Color.RED);
        view.setForeground(frame);
    }
}
