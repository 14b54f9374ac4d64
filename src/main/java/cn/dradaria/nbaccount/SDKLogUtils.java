/*
 * Logging helper that prefixes messages with the calling thread and source location and writes
 * error output to the Android log under one fixed tag. DEBUG and isShow decide whether that
 * location prefix is added. setLogFlag keeps this class's flag and the account SDK's logger flag
 * in step.
 */
package cn.dradaria.nbaccount;

import android.util.Log;

public class SDKLogUtils {
	/**
	 * All Log.e output uses this single tag, and per-call tags are folded into the message as
	 * "[tag] ".
	 */
	public static final String TAG = "NBAccountSDK-mer";
	public static boolean DEBUG = false;
	public static boolean isShow = true;

	public static void d(String message) {
		if (DEBUG || isShow) {
			message = createMessage(message);
		}
	}

	public static void i(String message) {
		if (DEBUG || isShow) {
			message = createMessage(message);
		}
	}

	public static void w(String message) {
		if (DEBUG || isShow) {
			message = createMessage(message);
		}
	}

	/**
	 * This method adds the location prefix only when DEBUG is set, whereas the two-argument e also
	 * adds it when isShow is set.
	 */
	public static void e(String message) {
		if (DEBUG) {
			Log.e(TAG, createMessage(message));
		} else {
			Log.e(TAG, message);
		}
	}

	public static void d(String tag, String message) {
		if (DEBUG || isShow) {
			message = "[" + tag + "] " + createMessage(message);
		}
	}

	public static void i(String tag, String message) {
		if (DEBUG || isShow) {
			message = "[" + tag + "] " + createMessage(message);
		}
	}

	public static void w(String tag, String message) {
		if (DEBUG || isShow) {
			message = "[" + tag + "] " + createMessage(message);
		}
	}

	/**
	 * With either flag on, tag "Pay" and message "msg" from main thread id 1 at Foo.java:42
	 * produce "[Pay] [main(1):Foo.java:42] - msg".
	 */
	public static void e(String tag, String message) {
		if (DEBUG || isShow) {
			message = "[" + tag + "] " + createMessage(message);
			Log.e(TAG, message);
		} else {
			Log.e(TAG, "[" + tag + "] " + message);
		}
	}

	public static void w(String tag, String message, Throwable e) {
		if (DEBUG || isShow) {
			message = "[" + tag + "] " + createMessage(message);
		}
	}

	/**
	 * Sets DEBUG here and forwards the same flag to the account SDK's own logger.
	 */
	public static void setLogFlag(boolean flag) {
		DEBUG = flag;
		cn.dradaria.accountsdk.common.SDKLogUtils.setLogFlag(flag);

	}

	public static String createMessage(String message) {
		String functionName = getFunctionName();
		return (functionName == null ? message : (functionName + " - " + message));
	}
	/**
	 * Walks the stack from the top, skipping native frames and frames of Thread and of this class,
	 * so the first frame left is the caller of the logging method. Returns null if no frame
	 * remains.
	 */
	public static String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(SDKLogUtils.class.getName())) {
				continue;
			}
			return "[" + Thread.currentThread().getName() + "("
					+ Thread.currentThread().getId() + "):"
					+ st.getFileName() + ":"
					+ st.getLineNumber() + "]";
		}
		return null;
	}
}
