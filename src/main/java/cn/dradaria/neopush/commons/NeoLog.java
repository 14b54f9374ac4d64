/*
 * Gates logging on BuildConfig.isDebug() or the static flag isShowLog: output goes through only
 * when either is true. Only the two e overloads reach android.util.Log, one with the fixed TAG and
 * one with a tag passed by the caller, whose parameter hides the TAG field inside that method.
 */
package cn.dradaria.neopush.commons;

import android.util.Log;

public class NeoLog {
	public static final String TAG = "NubiaPush";
	/**
	 * Defaults to false; set from outside at run time, it turns on e output in a build where
	 * isDebug() returns false.
	 */
	public static boolean isShowLog;

    // verbose, debug, info and warning output is not emitted
    public static void v(String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }
    public static void d(String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }
    public static void i(String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }
    public static void w(String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }
    public static void e(String msg) {
        if(BuildConfig.isDebug() || isShowLog) {
            Log.e(TAG,msg);
        }
    }

    public static void v(String TAG,String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }

    public static void d(String TAG,String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }

    public static void i(String TAG,String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }

    public static void w(String TAG,String msg) {
        if(!BuildConfig.isDebug()) {
            if(!isShowLog) {
                return;
            }
        }
    }

    public static void e(String TAG,String msg) {
        if(BuildConfig.isDebug() || isShowLog) {
             Log.e(TAG, msg);
        }
    }
}
