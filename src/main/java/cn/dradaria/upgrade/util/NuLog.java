/*
 * Wraps log messages as "[tag]msg". e sends the formatted text to android.util.Log at error level
 * under the fixed TAG. d and iDebug act only while DEBUG is true, and debug(boolean) sets that
 * flag at runtime.
 */
package cn.dradaria.upgrade.util;

import android.util.Log;

public class NuLog {

	public static final String TAG = "AppUpgrade";
	public static boolean DEBUG = false;

	public static String getMsg(String tag, String msg) {
		return "[" + tag + "]" + msg;
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			getMsg(tag, msg);
		}
	}

	public static void debug(boolean debug) {
		DEBUG = debug;
	}

	public static void e(String tag, String msg) {
		Log.e(TAG, getMsg(tag, msg));
	}

	public static void i(String tag, String msg) {
		getMsg(tag, msg);
	}

	public static void iDebug(String tag, String msg) {
		if (DEBUG) {
			getMsg(tag, msg);
		}
	} 

	public static void w(String tag, String msg) {
		getMsg(tag, msg);
	}
}
