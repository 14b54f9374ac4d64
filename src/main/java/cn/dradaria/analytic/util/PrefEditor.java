/*
 * Thin typed wrappers over Android SharedPreferences. Each call opens the named file in
 * MODE_PRIVATE, then either reads a value with a fallback or writes one with apply. A null or
 * empty file name turns a read into a return of the default and a write into a no-op. The Common
 * variants pin the file to sdk_common, the store behind SharedPreferEditor and the CommonUtils
 * timestamps.
 */
package cn.dradaria.analytic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefEditor {
    /**
     * Every Common call shares this one file, so two callers using the same key overwrite each
     * other.
     */
    public static final String COMMON_PREF_FILE = "sdk_common";

    public static boolean readBoolean(Context context, String prefFilename, String key,
                                      boolean defaultValue) {
        // TextUtils.isEmpty is true for both null and the empty string, so neither reaches
        // getSharedPreferences.
        if(TextUtils.isEmpty(prefFilename)){
            return defaultValue;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        // The default comes back only when the key is absent. A key stored with a different type
        // makes the getter throw ClassCastException, so each key must keep one type across reads
        // and writes.
        return pref.getBoolean(key, defaultValue);
    }

    public static int readInt(Context context, String prefFilename, String key,
                              int defaultValue) {
        if(TextUtils.isEmpty(prefFilename)){
            return defaultValue;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static long readLong(Context context, String prefFilename, String key, long defaultValue) {
        if(TextUtils.isEmpty(prefFilename)){
            return defaultValue;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);
    }

    public static String readString(Context context, String prefFilename, String key,
                                    String defaultValue) {
        if(TextUtils.isEmpty(prefFilename)){
            return defaultValue;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        // Can return null when the key is absent and the default is null.
        return pref.getString(key, defaultValue);
    }

    public static void writeBoolean(Context context, String prefFilename, String key,
                                    boolean value) {
        if(TextUtils.isEmpty(prefFilename)){
            return;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background. A read
        // right after sees the new value, but the disk copy lags until the write finishes.
        editor.apply();
    }

    public static void writeInt(Context context, String prefFilename, String key, int value) {
        if(TextUtils.isEmpty(prefFilename)){
            return;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void writeLong(Context context, String prefFilename, String key, long value) {
        if(TextUtils.isEmpty(prefFilename)){
            return;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void writeString(Context context, String prefFilename, String key, String value) {
        if(TextUtils.isEmpty(prefFilename)){
            return;
        }
        SharedPreferences pref;
        pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // SharedPreferences.Editor treats a null value as removing the key.
        editor.putString(key,value);
        editor.apply();
    }

    public static boolean readCommonBoolean(Context context, String key, boolean defaultValue) {
        return readBoolean(context, COMMON_PREF_FILE, key, defaultValue);
    }

    public static int readCommonInt(Context context,String key, int defaultValue) {
        return readInt(context, COMMON_PREF_FILE, key, defaultValue);
    }

    /**
     * CommonUtils.checkTime reads its timestamps through this method with default 0.
     */
    public static long readCommonLong(Context context,String key, long defaultValue) {
        return readLong(context,COMMON_PREF_FILE,key, defaultValue);
    }

    public static String readCommonString(Context context, String key,String defaultValue) {
        return readString(context, COMMON_PREF_FILE,key,defaultValue);
    }

    public static void writeCommonBoolean(Context context, String key, boolean value) {
        writeBoolean(context, COMMON_PREF_FILE,key,value);
    }

    public static void writeCommonInt(Context context,String key, int value) {
        writeInt(context,COMMON_PREF_FILE,key,value);
    }

    public static void writeCommonLong(Context context, String key, long value) {
        writeLong(context, COMMON_PREF_FILE,key,value);
    }

    public static void writeCommonString(Context context, String key, String value) {
        writeString(context, COMMON_PREF_FILE,key,value);
    }
}
