/*
 * Thin static wrappers over Context.getSharedPreferences in MODE_PRIVATE. They read and write
 * boolean, int, long and string values in a named file. The "Private" helpers default to
 * PRIVATE_PREF_FILE, and the "Public" helpers use PUBLIC_PREF_FILE. Overloads that take a prefFile
 * argument accept any file name. Every read returns the given default, and every write does
 * nothing, when the file name is null or empty.
 */
package cn.dradaria.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefEditor {

	public static final String PRIVATE_PREF_FILE = "private_upgrade_config";
	public static final String PUBLIC_PREF_FILE = "public";

	/**
	 * Only the private file is cleared, and apply() writes it to disk asynchronously.
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor =
				context.getSharedPreferences(getPrivatePrefFile(), Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.apply();
	}

	public static boolean readBoolean(
			Context context, String pref, String key, boolean defaultValue) {
		// An empty or null file name skips SharedPreferences entirely and returns defaultValue. A
		// missing key also returns defaultValue.
		return !TextUtils.isEmpty(pref)
				? context.getSharedPreferences(pref, Context.MODE_PRIVATE)
				.getBoolean(key, defaultValue)
				: defaultValue;
	}

	public static int readInt(Context context, String pref, String key, int defaultValue) {
		return !TextUtils.isEmpty(pref)
				? context.getSharedPreferences(pref, Context.MODE_PRIVATE)
				.getInt(key, defaultValue)
				: defaultValue;
	}

	public static long readLong(Context context, String pref, String key, long defaultValue) {
		return !TextUtils.isEmpty(pref)
				? context.getSharedPreferences(pref, Context.MODE_PRIVATE)
				.getLong(key, defaultValue)
				: defaultValue;
	}

	public static boolean readPrivateBoolean(Context context, String key, boolean defaultValue) {
		return readBoolean(context, getPrivatePrefFile(), key, defaultValue);
	}

	public static int readPrivateInt(Context context, String key, int defaultValue) {
		return readInt(context, getPrivatePrefFile(), key, defaultValue);
	}

	public static long readPrivateLong(Context context, String key, long defaultValue) {
		return readLong(context, getPrivatePrefFile(), key, defaultValue);
	}

	/**
	 * Despite its name, this overload reads whatever file pref names. The three-argument version
	 * further down supplies PRIVATE_PREF_FILE.
	 */
	public static String readPrivateString(Context context, String pref, String key, String defaultValue) {
		return readString(context, pref, key, defaultValue);
	}

	public static boolean readPublicBoolean(Context context, String key, boolean defaultValue) {
		return readBoolean(context, PUBLIC_PREF_FILE, key, defaultValue);
	}

	public static int readPublicInt(Context context, String key, int defaultValue) {
		return readInt(context, PUBLIC_PREF_FILE, key, defaultValue);
	}

	public static String readPublicString(Context context, String key, String defaultValue) {
		return readString(context, PUBLIC_PREF_FILE, key, defaultValue);
	}

	public static String readString(Context context, String pref, String key, String defaultValue) {
		return !TextUtils.isEmpty(pref)
				? context.getSharedPreferences(pref, Context.MODE_PRIVATE)
				.getString(key, defaultValue)
				: defaultValue;
	}

	public static void writeBoolean(
			Context context, String pref, String key, boolean value) {
		if (!TextUtils.isEmpty(pref)) {
			SharedPreferences.Editor editor =
					context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit();
			editor.putBoolean(key, value);
			// Booleans are written with commit(), which writes synchronously on the caller's
			// thread; its success result is discarded. The int, long and string writers use
			// apply(), which queues the disk write.
			editor.commit();
		}
	}

	public static void writeInt(
			Context context, String pref, String key, int value) {
		if (!TextUtils.isEmpty(pref)) {
			SharedPreferences.Editor editor =
					context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit();
			editor.putInt(key, value);
			editor.apply();
		}
	}

	public static void writeLong(Context context, String pref, String key, long value) {
		if (!TextUtils.isEmpty(pref)) {
			SharedPreferences.Editor editor =
					context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit();
			editor.putLong(key, value);
			editor.apply();
		}
	}

	public static void writePrivateBoolean(Context context, String key, boolean value) {
		writeBoolean(context, getPrivatePrefFile(), key, value);
	}

	public static void writePrivateInt(Context context, String key, int value) {
		writeInt(context, getPrivatePrefFile(), key, value);
	}

	public static void writePrivateLong(Context context, String key, long value) {
		writeLong(context, getPrivatePrefFile(), key, value);
	}

	public static void writePrivateString(Context context, String pref, String key, String value) {
		writeString(context, pref, key, value);
	}

	public static void writePublicBoolean(Context context, String key, boolean value) {
		writeBoolean(context, PUBLIC_PREF_FILE, key, value);
	}

	public static void writePublicInt(Context context, String key, int value) {
		writeInt(context, PUBLIC_PREF_FILE, key, value);
	}

	public static void writePublicString(Context context, String key, String value) {
		writeString(context, PUBLIC_PREF_FILE, key, value);
	}

	public static void writeString(
			Context context, String pref, String key, String value) {
		if (!TextUtils.isEmpty(pref)) {
			SharedPreferences.Editor editor =
					context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			editor.apply();
		}
	}

	/**
	 * These prefFile overloads simply forward to the generic readers and writers, so the file is
	 * whatever the caller passes.
	 */
	public static boolean readPrivateBoolean(Context context, String prefFile, String key, boolean defaultValue) {
		return readBoolean(context, prefFile, key, defaultValue);
	}

	public static long readPrivateLong(Context context, String prefFile, String key, long defaultValue) {
		return readLong(context, prefFile, key, defaultValue);
	}

	public static String readPrivateString(Context context, String key, String defaultValue) {
		return readPrivateString(context, getPrivatePrefFile(), key, defaultValue);
	}

	public static void writePrivateBoolean(Context context, String prefFile, String key, boolean value) {
		writeBoolean(context, prefFile, key, value);
	}

	public static void writePrivateString(Context context, String key, String value) {
		writeString(context, getPrivatePrefFile(), key, value);
	}

	/**
	 * This is the single source of the private file name used by clear and the key-only private
	 * helpers.
	 */
	public static String getPrivatePrefFile() {
		return PRIVATE_PREF_FILE;
	}
}
