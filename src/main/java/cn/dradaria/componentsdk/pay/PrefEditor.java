package cn.dradaria.componentsdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefEditor {
	public static final String UPDATE_FILE = "update_file";

	public static boolean readBoolean(Context context, String fileName, String key,
			boolean defaultValue) {
		if (TextUtils.isEmpty(fileName)) {
			return defaultValue;
		}
		SharedPreferences setting = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return setting.getBoolean(key, defaultValue);
	}

	public static boolean readPublicBoolean(Context context, String key,
			boolean defaultValue) {
		return readBoolean(context, UPDATE_FILE, key, defaultValue);
	}

	public static String readPublicString(Context context, String key,
			String defaultValue) {
		return readString(context, UPDATE_FILE, key, defaultValue);
	}

	public static String readString(Context context, String fileName, String key,
			String defaultValue) {
		if (TextUtils.isEmpty(fileName)) {
			return defaultValue;
		}
		SharedPreferences setting = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return setting.getString(key, defaultValue);
	}

	@SuppressLint("NewApi")
	public static void writeBoolean(Context context, String fileName, String key,
			boolean value) {
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		SharedPreferences setting = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void writePublicBoolean(Context context, String key, boolean value) {
		writeBoolean(context, UPDATE_FILE, key, value);
	}

	public static void writePublicString(Context context, String key, String value) {
		writeString(context, UPDATE_FILE, key, value);
	}

	@SuppressLint("NewApi")
	public static void writeString(Context context, String fileName, String key,
			String value) {
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		SharedPreferences setting = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		editor.apply();
	}

}
