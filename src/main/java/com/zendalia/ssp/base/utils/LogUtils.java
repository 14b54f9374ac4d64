package com.zendalia.ssp.base.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log under one tag. Debug and info lines are written only in debug mode
 * (Utils.isDebugMode()); warnings and errors always.
 */
public class LogUtils {
    public static final String TAG = "SSP";

    private static boolean verbose() {
        return Utils.isDebugMode();
    }

    public static void v(String msg) {
        if (verbose()) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (verbose()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void i(String msg) {
        if (verbose()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void printStackTrace(Throwable t) {
        Log.e(TAG, getStackTraceString(t));
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" of a time in ms. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public static void info(Throwable t) {
        i(getStackTraceString(t));
    }
}
