package com.torbedor.iReader.tools;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.preference.Preference;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.core.ReadTimeStore;
import app.core.LoginGuard;

/**
 * Shared static helpers: unit conversion, click throttling, reflection, dates, url parameters,
 * small file and view utilities.
 */
public class Util {

    /** One shared Date that callers overwrite before formatting. */
    public static Date mDate = new Date();

    private static final int QUICK_CLICK_INTERVAL = 500;
    private static long sLastClickTime;
    private static long sLastIntervalClickTime;
    private static int sPopupViewCount;
    private static Typeface sNumberTypeface;

    /** The running application, found without depending on the app's classes. */
    private static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    private static DisplayMetrics getMetrics() {
        Context context = getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // ---------------------------------------------------------------- units

    public static int dipToPixel(Context context, int dip) {
        return dipToPixel(context.getResources(), dip);
    }

    public static int dipToPixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel(Resources res, int dip) {
        return (int) (dip * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel2(int dip) {
        return (int) (dip * getMetrics().density + 0.5f);
    }

    public static int dipToPixel2(Context context, int dip) {
        return dipToPixel(context, dip);
    }

    public static float dipToPixel3(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float dipToPixel4(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getMetrics());
    }

    public static int inToPixel(Context context, float inch) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inch, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPixel(Context context, int sp) {
        return sp2px(context, sp);
    }

    public static int calculateA2B(Point a, Point b) {
        int dx = a.x - b.x;
        int dy = a.y - b.y;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    // ---------------------------------------------------------------- events

    public static void clickEvent(EventMapData data) {
        clickEvent(data, true);
    }

    public static void clickEvent(EventMapData data, boolean realtime) {
        BEvent.clickEvent(toEventMap(data), realtime, null);
    }

    public static void showEvent(EventMapData data) {
        showEvent(data, true);
    }

    public static void showEvent(EventMapData data, boolean realtime) {
        BEvent.showEvent(toEventMap(data), realtime, null);
    }

    /** The event's set fields by name; blocks and ext as JSON text. */
    private static Map<String, String> toEventMap(EventMapData data) {
        Map<String, String> map = new android.support.v4.util.ArrayMap<String, String>();
        if (data == null) {
            return map;
        }
        for (Field field : EventMapData.class.getFields()) {
            try {
                Object value = field.get(data);
                if (value == null) {
                    continue;
                }
                map.put(field.getName(), value instanceof String ? (String) value : com.alibaba.fastjson.JSON.toJSONString(value));
            } catch (IllegalAccessException e) {
                LOG.e(e);
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- clicks and popups

    /**
     * The default guard keeps its own time, so a screen's guard with its own interval
     * (inQuickClick(long)) and the default one asked later in the same tap do not swallow it.
     */
    public static boolean inQuickClick() {
        long now = System.currentTimeMillis();
        long passed = now - sLastClickTime;
        if (passed >= 0 && passed < QUICK_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean inQuickClick(long interval) {
        long now = System.currentTimeMillis();
        long passed = now - sLastIntervalClickTime;
        if (passed >= 0 && passed < interval) {
            return true;
        }
        sLastIntervalClickTime = now;
        return false;
    }

    public static void resetLastClickTime() {
        sLastClickTime = 0;
        sLastIntervalClickTime = 0;
    }

    public static synchronized void showPopupView() {
        sPopupViewCount++;
    }

    public static synchronized void dismissPopupView() {
        if (sPopupViewCount > 0) {
            sPopupViewCount--;
        }
    }

    public static synchronized int getCurPopupViewCount() {
        return sPopupViewCount;
    }

    // ---------------------------------------------------------------- views

    public static void setContentDesc(View view, CharSequence desc) {
        if (view != null) {
            view.setContentDescription(desc);
        }
    }

    public static void setContentDesc(Preference preference, String desc) {
        if (preference != null) {
            preference.getExtras().putString("contentDescription", desc);
        }
    }

    public static void OpenHardwareAccelerated(View view) {
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public static void applyAlertDialogCenterMargin(View view) {
        if (view == null) {
            return;
        }
        int margin = dipToPixel2(20);
        view.setPadding(margin, view.getPaddingTop(), margin, view.getPaddingBottom());
    }

    public static void setCursorColor(EditText editText, int color) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                Drawable cursor = editText.getTextCursorDrawable();
                if (cursor != null) {
                    cursor.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    editText.setTextCursorDrawable(cursor);
                }
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public static void limitInputLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void hideKeyBoard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideVirtualKeyboard(Context context, View view) {
        hideKeyBoard(view, context);
    }

    public static void showVirtualKeyboard(Context context, View view) {
        if (view == null || context == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void setActionBarBackground(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x1A000000));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        view.setBackground(drawable);
    }

    public static Drawable getItemBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(isNight() ? 0x1AFFFFFF : 0x0F000000));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, int radius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    /** Loads the cover at pic (a local path or a url already cached) into the view. */
    public static void setCover(ImageView view, String pic) {
        if (view == null || TextUtils.isEmpty(pic)) {
            return;
        }
        if (pic.startsWith("http")) {
            String cached = FileDownloadConfig.getDownloadFullIconPath(pic);
            if (!FILE.isExist(cached)) {
                view.setTag(pic);
                return;
            }
            pic = cached;
        }
        view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(pic));
    }

    public static void disableAccessibility(Context context) {
        if (Build.VERSION.SDK_INT != 17 || context == null) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am == null || !am.isEnabled()) {
                return;
            }
            Method set = am.getClass().getDeclaredMethod("setState", int.class);
            set.setAccessible(true);
            set.invoke(am, 0);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                activity.setTranslucent(false);
                return;
            }
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void setStartActivitTransition(Activity activity) {
        overridePendingTransition(activity, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static int getStatusBarHeight() {
        Context context = getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dipToPixel2(24);
    }

    public static int getBottomStatusHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    /** Height of the Meizu smart bar; 0 on every other device. */
    public static int getMZSmartBarHeight() {
        if (!isFlyme()) {
            return 0;
        }
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("mz_action_button_min_height");
            int id = Integer.parseInt(field.get(obj).toString());
            return getContext().getResources().getDimensionPixelSize(id);
        } catch (Throwable e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- colours and night mode

    private static boolean isNight() {
        try {
            return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Blends from startColor to endColor by fraction (0..1), channel by channel. */
    public static int getColor(float fraction, int startColor, int endColor) {
        int a = (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction);
        int r = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction);
        int g = (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction);
        int b = (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction);
        return Color.argb(a, r, g, b);
    }

    /** In night mode the colour is darkened to 40% brightness; otherwise it is returned as is. */
    public static int getNightColor(int color) {
        if (!isNight()) {
            return color;
        }
        return Color.argb(Color.alpha(color), Color.red(color) * 2 / 5, Color.green(color) * 2 / 5, Color.blue(color) * 2 / 5);
    }

    /** Night variant that keeps the hue but lowers the alpha, so it works on dark backgrounds. */
    public static int getNightColorV2(int color) {
        if (!isNight()) {
            return color;
        }
        return Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ColorMatrixColorFilter getNightModeColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.4f, 0.4f, 0.4f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Filter that shades a drawable in night mode; null (no filter) in day mode. */
    public static ColorMatrixColorFilter getNightShadowColor() {
        return isNight() ? getNightModeColorFilter() : null;
    }

    public static Typeface getNumberTypeFace() {
        if (sNumberTypeface == null) {
            sNumberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return sNumberTypeface;
    }

    // ---------------------------------------------------------------- protect eyes

    public static void changeProtectEyesMIUILocal(boolean on) {
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(on);
    }

    /**
     * On MIUI the system reading mode is switched; elsewhere the app's own filter is. The callbacks
     * tell whether the switch took effect.
     */
    public static void changeProtectEyesMIUI(boolean on, Runnable onSuccess, Runnable onFail) {
        if (!isMIUI()) {
            changeProtectEyesMIUILocal(on);
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        try {
            Settings.System.putInt(getContext().getContentResolver(), "screen_paper_mode_enabled", on ? 1 : 0);
            changeProtectEyesMIUILocal(on);
            if (onSuccess != null) {
                onSuccess.run();
            }
        } catch (Throwable e) {
            LOG.e(e);
            if (onFail != null) {
                onFail.run();
            }
        }
    }

    // ---------------------------------------------------------------- device

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isAndroidR() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isBrandAndLowerAndroid50(String brand) {
        return Build.VERSION.SDK_INT < 21 && Build.BRAND != null && Build.BRAND.equalsIgnoreCase(brand);
    }

    public static boolean isNetWorkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppOnForeground() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm == null || nm.areNotificationsEnabled();
        } catch (Throwable e) {
            return true;
        }
    }

    public static void toNotificSettingAct(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public static String getPackageNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
                }
            }
        }
        return null;
    }

    public static String getPackageNameByUidForZyGame(Context context, int uid) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return packages != null && packages.length > 0 ? packages[0] : null;
    }

    /** MD5 (hex) of the first signing certificate of the package, or null when it is unknown. */
    public static String getPackageSignatureByPackageName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return MD5.getMD5(info.signatures[0].toByteArray());
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getUninstallCmd(String browser, String params) {
        StringBuilder cmd = new StringBuilder("am start -a android.intent.action.VIEW");
        if (!TextUtils.isEmpty(browser)) {
            cmd.append(" -n ").append(browser);
        }
        cmd.append(" -d ").append(URL.URL_BASE_PHP).append("/uninstall?").append(params);
        return cmd.toString();
    }

    // ---------------------------------------------------------------- key events for the engine

    /** Key actions as the engine numbers them: 0 down, 1 up, 2 repeat. */
    public static int getJNIKeyEventAction(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return event.getRepeatCount() > 0 ? 2 : 0;
        }
        return event.getAction() == KeyEvent.ACTION_UP ? 1 : -1;
    }

    /**
     * Key codes as the engine numbers them: 1 previous page, 2 next page, 0 other keys. The volume
     * keys turn pages only while the reader's volume-key setting is on; otherwise they are the system's.
     */
    public static int getJNIKeyEventCode(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey ? 1 : 0;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey ? 2 : 0;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_PAGE_UP:
                return 1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return 2;
            default:
                return 0;
        }
    }

    /** Touch actions as the engine numbers them: 0 down, 1 move, 2 up, 3 cancel. */
    public static int getJNIMotionEventAction(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return 0;
            case MotionEvent.ACTION_MOVE:
                return 1;
            case MotionEvent.ACTION_UP:
                return 2;
            default:
                return 3;
        }
    }

    // ---------------------------------------------------------------- reflection

    public static Field getFieldInClass(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object getField(Object object, String name) {
        if (object == null) {
            return null;
        }
        Field field = getFieldInClass(object.getClass(), name);
        try {
            return field == null ? null : field.get(object);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean setField(Object object, String name, Object value) {
        if (object == null) {
            return false;
        }
        Field field = getFieldInClass(object.getClass(), name);
        try {
            if (field != null) {
                field.set(object, value);
                return true;
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return false;
    }

    /** Sets the field on the object's class and on every superclass that declares it. */
    public static void setFieldAllClass(Object object, String name, Object value) {
        if (object == null) {
            return;
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
            } catch (Throwable e) {
                // not declared here
            }
        }
    }

    public static Method getMethod(Class<?> clazz, String name) {
        return getMethod(clazz, name, new Class[0]);
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- time

    public static int currentTimeSecond() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Records the offset between the server clock (the HTTP Date header) and the phone. */
    public static void setServerTimeFromHeader(Object header) {
        Object value = header;
        if (header instanceof Map) {
            value = ((Map<?, ?>) header).get("Date");
            if (value == null) {
                value = ((Map<?, ?>) header).get("date");
            }
        }
        if (value instanceof List && !((List<?>) value).isEmpty()) {
            value = ((List<?>) value).get(0);
        }
        long serverTime = 0;
        if (value instanceof Number) {
            serverTime = ((Number) value).longValue();
        } else if (value != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                serverTime = format.parse(value.toString()).getTime();
            } catch (Throwable e) {
                return;
            }
        }
        if (serverTime > 0) {
            DATE.setServerTime(serverTime);
        }
    }

    public static long getServerTimeOrPhoneTime() {
        return DATE.getFixedTimeStamp();
    }

    public static long dateDiff(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        clearTime(c1);
        clearTime(c2);
        return Math.abs(c1.getTimeInMillis() - c2.getTimeInMillis()) / (24L * 3600 * 1000);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** Whether both times fall on the same calendar day. */
    public static boolean compareToday(long time, long today) {
        return time > 0 && today > 0 && dateDiff(time, today) == 0;
    }

    /** Today as yyyyMMdd. */
    public static int getCurrDate() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    public static boolean isToday(int date) {
        return date == getCurrDate();
    }

    public static String getTimeFormatStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getHH_mm(long time) {
        return getTimeFormatStr(new Date(time), "HH:mm");
    }

    public static String getyyyy_MM_dd(long time) {
        return getTimeFormatStr(new Date(time), "yyyy-MM-dd");
    }

    public static Date stringToDate(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
        } catch (Throwable e) {
            return null;
        }
    }

    public static long stringToTimeStamp(String str, String pattern, long defaultValue) {
        Date date = TextUtils.isEmpty(str) ? null : stringToDate(str, pattern);
        return date == null ? defaultValue : date.getTime();
    }

    public static Date transferLongToDate(String pattern, long time) {
        return stringToDate(getTimeFormatStr(new Date(time), pattern), pattern);
    }

    /** Milliseconds passed since time. */
    public static long getTimePassed(long time) {
        return System.currentTimeMillis() - time;
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前" for up to a week, then the date. */
    public static String getTimeString(long passed, long time) {
        long minute = 60 * 1000L;
        if (passed < minute) {
            return "刚刚";
        } else if (passed < 60 * minute) {
            return passed / minute + "分钟前";
        } else if (passed < 24 * 60 * minute) {
            return passed / (60 * minute) + "小时前";
        } else if (passed < 7 * 24 * 60 * minute) {
            return passed / (24 * 60 * minute) + "天前";
        }
        return getTimeFormatStr(new Date(time), "yyyy-MM-dd");
    }

    /** Minutes read today. */
    public static int getTodayReadingTime() {
        ReadTimeStore store = ReadTimeStore.getInstance();
        return Math.max(0, store.todayReadTime) + store.unsavedReadTime.get();
    }

    /** Seconds read on this phone in total. */
    public static long getLocalAllReadingTime() {
        ReadTimeStore store = ReadTimeStore.getInstance();
        return (Math.max(0, store.totalReadTime) + store.unsavedReadTime.get()) * 60L;
    }

    /** Seconds listened on this phone in total, as saved by the listen timer. */
    public static long getLocalAllListenTime() {
        Context context = getContext();
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("listen_time", Context.MODE_PRIVATE).getLong("all_listen_time", 0L);
    }

    // ---------------------------------------------------------------- strings and urls

    public static String getFormatNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(Locale.US, "%.1f万", num / 10000f);
    }

    public static String urlEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Throwable e) {
            return str;
        }
    }

    /** Appends param ("k=v&k2=v2") to url with ? or &. */
    public static String pinUrlParam(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + param;
    }

    /** The parameters sorted by key, as k1=v1&k2=v2; the source that is signed. */
    public static String getSortedParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    public static String getUrledParamStr(Map<String, String> params) {
        return getUrledParamStr(params, "");
    }

    /** The parameters url-encoded as k=v&k2=v2, with firstKey first. */
    public static String getUrledParamStr(Map<String, String> params, String firstKey) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(firstKey) && params.containsKey(firstKey)) {
            sb.append(firstKey).append('=').append(urlEncode(params.get(firstKey)));
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getKey().equals(firstKey)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        return sb.toString();
    }

    public static Map<String, String> toMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new TreeMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    public static boolean isHtmlSource(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("www.");
    }

    public static String getBookChapTmpDownloadURL(int bookId, int chapterId) {
        return URL.URL_BASE_PHP + "/book/chapter/download?bid=" + bookId + "&cid=" + chapterId;
    }

    /** The book name without the extension and the characters a title does not show. */
    public static String getClearBookName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.replaceAll("[\\\\/:*?\"<>|《》]", "").trim();
    }

    /** The name with the characters a file system refuses replaced by "_". */
    public static String getLegalFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
    }

    public static String getImageSuffix(String url) {
        if (url != null) {
            String lower = url.toLowerCase(Locale.US);
            int q = lower.indexOf('?');
            if (q >= 0) {
                lower = lower.substring(0, q);
            }
            for (String ext : new String[]{".png", ".gif", ".webp", ".jpeg", ".jpg"}) {
                if (lower.endsWith(ext)) {
                    return ext;
                }
            }
        }
        return ".jpg";
    }

    /**
     * Symmetric character scrambling of the cloud cache: applied once to write, once more to read
     * back.
     */
    public static String encrypt(String str) {
        if (str == null) {
            return null;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 0x5A);
        }
        return new String(chars);
    }

    public static <T> ArrayList<T> getDifferent(List<T> list1, List<T> list2) {
        ArrayList<T> diff = new ArrayList<T>();
        if (list1 != null) {
            for (T t : list1) {
                if (list2 == null || !list2.contains(t)) {
                    diff.add(t);
                }
            }
        }
        if (list2 != null) {
            for (T t : list2) {
                if (list1 == null || !list1.contains(t)) {
                    diff.add(t);
                }
            }
        }
        return diff;
    }

    // ---------------------------------------------------------------- files and streams

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public static String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    public static String readString(String path) {
        try {
            File file = new File(path);
            return file.exists() ? readString(new FileInputStream(file)) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean writeString(String path, String content) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Throwable e) {
            LOG.e(e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Tries to write a small file to the app's storage and tells how it went. */
    public static String testWriteFile() {
        Context context = getContext();
        File dir = context != null ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        File file = new File(dir, ".write_test");
        boolean ok = writeString(file.getAbsolutePath(), "test");
        boolean deleted = file.delete();
        return "write=" + ok + ",delete=" + deleted + ",dir=" + dir.getAbsolutePath();
    }

    public static void showToast(String text) {
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Toasts when the external storage cannot be used; returns whether it did. */
    public static boolean toastSdcard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static void setSetting(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void setSetting(SharedPreferences prefs, String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static void setSetting(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void setSetting(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- uris

    /** Path of a content uri that points into this app's own files. */
    public static String parseInternalPath(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        Context context = getContext();
        String root = context.getFilesDir().getParentFile().getAbsolutePath();
        int index = path.indexOf(root);
        return index >= 0 ? path.substring(index) : null;
    }

    /** The file path the content provider reports in its _data column, if it has one. */
    public static String parseUriFile(Activity activity, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            close(cursor);
        }
        return null;
    }

    /** Copies the uri's content into dir under its display name; returns the copy's path. */
    public static String parseAndCopyUriFile(Activity activity, Uri uri, String dir) {
        ContentResolver resolver = activity.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            close(cursor);
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File target = new File(dir, getLegalFileName(new File(name).getName()));
        InputStream in = null;
        OutputStream out = null;
        try {
            target.getParentFile().mkdirs();
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Throwable e) {
            LOG.e(e);
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Maps a FileProvider "root" path (content://authority/root/storage/...) back to the file. */
    public static String parseUriByFileProviderRoot(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 2) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < segments.size(); i++) {
            sb.append('/').append(segments.get(i));
        }
        String path = sb.toString();
        return new File(path).exists() ? path : null;
    }

    // ---------------------------------------------------------------- login

    public static void checkLoginOrExecute(Activity activity, Runnable runnable) {
        LoginGuard.runAfterLogin(activity, runnable);
    }
}
