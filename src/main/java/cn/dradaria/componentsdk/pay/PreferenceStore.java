package cn.dradaria.componentsdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 保存数据到sharePreference定义的文件中的封装
 */
public class PreferenceStore {
    /**
     * Every public accessor reads and writes this one file, so keys from all callers share one
     * namespace.
     */
    private static final String DEFAULT_PREFS_NAME = "update_file";// 默认SharedPrerence保存的文件名

    /**
     * 保存SharePreference
     */
    public static void putString(Context mContext, String key, String value) {
        commitString(mContext, PreferenceStore.DEFAULT_PREFS_NAME, key, value);
    }

    /**
     * 读取SharePreference
     */
    public static String getString2(Context mContext, String key, String value) {
        return readString(mContext, PreferenceStore.DEFAULT_PREFS_NAME, key, value);
    }

    /**
     * 保存SharePreference
     */
    public static void putBoolean(Context mContext, String key, boolean value) {
        commitBoolean(mContext, PreferenceStore.DEFAULT_PREFS_NAME, key, value);
    }

    /**
     * 读取SharePreference
     */
    public static boolean getBoolean2(Context mContext, String key, boolean value) {
        return readBoolean(mContext, PreferenceStore.DEFAULT_PREFS_NAME, key, value);
    }

    /**
     * 保存SharePreference
     */
    @SuppressLint("NewApi")
    private static void commitString(Context context, String name, String key,
                                     String value) {
        // An empty file name skips the write without error. The public methods always pass the
        // non-empty default name.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() queues the disk write and returns at once. A read straight after, in the same
        // process, already sees the new value.
        editor.apply();
    }

    /**
     * 读取SharePreference
     */
    private static String readString(Context context, String name, String key,
                                     String value) {
        // Mirrors the write guard: with no file name, the caller's default comes back unchanged.
        if (TextUtils.isEmpty(name)) {
            return value;
        }
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        String result = sp.getString(key, value);
        return result;
    }

    /**
     * 保存SharePreference
     */
    @SuppressLint("NewApi")
    private static void commitBoolean(Context context, String name, String key,
                                      boolean value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 读取SharePreference
     */
    private static boolean readBoolean(Context context, String name,
                                       String key, boolean value) {
        if (TextUtils.isEmpty(name)) {
            return value;
        }
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        boolean result = sp.getBoolean(key, value);
        return result;
    }
}
