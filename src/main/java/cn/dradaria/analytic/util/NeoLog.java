/*
 * Logging front end over android.util.Log with two families. The plain methods are gated by
 * AppConfig.isDebug(), and the Sdk methods by NubiaConfig.sIsDebugMode. One-argument overloads log
 * under a fixed tag; two-argument overloads use the caller's tag.
 */
package cn.dradaria.analytic.util;

import android.util.Log;

import cn.dradaria.analytic.sdk.NubiaConfig;

public class NeoLog {
    /**
     * Tag for the one-argument overloads.
     */
    public final static String TAG = "NeoLog";

    // only error output is written; the other levels are disabled

    public static void d(String text) {
        AppConfig.isDebug();
    }

    public static void dSdk(String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }

    public static void d(String tag, String text) {
        AppConfig.isDebug();
    }

    public static void dSdk(String tag, String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }

    public static void e(String text) {
        // Output appears only when AppConfig.isDebug() returns true, regardless of the SDK debug
        // flag.
        if (AppConfig.isDebug()) Log.e(TAG, text);
    }

    public static void eSdk(String text) {
        // Gated by the static NubiaConfig.sIsDebugMode, so changing that field at run time
        // switches these calls on or off.
        if (NubiaConfig.sIsDebugMode) Log.e(TAG, text);
    }

    public static void e(String tag, String text) {
        if (AppConfig.isDebug()) Log.e(tag, text);
    }

    public static void eSdk(String tag, String text) {
        if (NubiaConfig.sIsDebugMode) Log.e(tag, text);
    }

    public static void i(String text) {
        AppConfig.isDebug();
    }

    public static void iSdk(String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }

    public static void i(String tag, String text) {
        AppConfig.isDebug();
    }

    public static void iSdk(String tag, String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }

    public static void v(String text) {
        AppConfig.isDebug();
    }

    public static void vSdk(String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }

    public static void v(String tag, String text) {
        AppConfig.isDebug();
    }

    public static void vSdk(String tag, String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }

    public static void w(String text) {
        AppConfig.isDebug();
    }

    public static void wSdk(String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }

    public static void w(String tag, String text) {
        AppConfig.isDebug();
    }

    public static void wSdk(String tag, String text) {
        boolean debugMode = NubiaConfig.sIsDebugMode;
    }
}
