/*
 * Base for theme implementations that holds the current theme name, context, item list and parser.
 * It leaves bitmap, color and drawable loading to subclasses and gives no-op add, update and
 * delete hooks plus loadBitmap hooks that return null. The resource helpers resolve an id through
 * the application's Resources into the shared mTypedValue and then inspect its file path string.
 * Subclasses must therefore assign a non-null mTypedValue before calling them, and each call
 * overwrites it.
 */
package com.torbedor.iReader.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

public abstract class AbsTheme implements ITheme {
	/**
	 * 皮肤版本号
	 */
	public static String mCurrThemeVersion = "";
	/**
	 * 默认主题
	 */
	protected String mDefualtThemeName;

	/**
	 * 主题名字
	 */
	protected String mThemeName;

	/**
	 * context
	 */
	protected Context mAppContext;

	/**
	 * item集合
	 */

	protected ArrayList<ThemeItem> mThemeItems;

	/**
	 * 资源解析
	 */
	protected ThemeParser mParser;

	protected TypedValue mTypedValue;

	/**
	 * Decode options that treat source images as 240 dpi and scale them to the screen, where
	 * density × 160 gives the device dpi. For example, density 2.0 yields a target of 320, so
	 * bitmaps grow by 320/240.
	 */
	public BitmapFactory.Options getOption() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = 240;
		opts.inTargetDensity = (int) (mAppContext.getResources().getDisplayMetrics().density * 160.0f);
		opts.inScaled = true;
		return opts;
	}

	@Override
	public void updateThemeByThemeName(String mThemeName) {

	}

	@Override
	public void addThemeByThemeName(String themeName) {

	}

	@Override
	public void deleteThemeByThemeName(String themeName) {

	}

	/**
	 * 初始化皮肤版本号
	 */
	public abstract void initVersion(String themeName);

	/**
	 * 初始化皮肤版本号
	 * 
	 * @return true版本号变化了，false没变
	 */
	public abstract boolean initThemeVersion(String themeName);

	/**
	 * True for null or for text equal to the String ""; a CharSequence that is not a String is not
	 * equal to "" and returns false.
	 */
	public static boolean isNull(CharSequence text) {
		return text == null || text.equals("");
	}

	public abstract Bitmap getBitmapByNoState(int resid);

	public abstract Bitmap getBitmapByNoState160(int resid);

	protected Bitmap loadBitmap(String path, int key) {
		return null;
	}

	protected Bitmap loadBitmap160(int key) {
		return null;
	}

	public abstract int loadColor(int key);

	public abstract Drawable theme(int key);

	public abstract Drawable loadDrawable(int key);

	/**
	 * Returns the part of the resource's file path after the last slash, so res/drawable/icon.png
	 * gives icon.png. With no slash, lastIndexOf is -1 and the whole string is kept; a resource
	 * with no string value gives an empty string.
	 */
	public String resPath(int resid) {
		APP.getAppContext().getResources().getValue(resid, mTypedValue, true);
		String value = "";
		if (!isNull(mTypedValue.string)) {
			String m_value = (String) mTypedValue.string;
			value = m_value.substring(m_value.lastIndexOf("/") + 1, m_value.length());
		}
		return value;
	}

	/**
	 * True when the resolved path ends in .xml; resolveRefs is true, so references are followed to
	 * the final resource first.
	 */
	public boolean isXmlDrawble(int resid) {
		APP.getAppContext().getResources().getValue(resid, mTypedValue, true);
		boolean ret = false;
		if (!isNull(mTypedValue.string)) {
			ret = ((String) mTypedValue.string).endsWith(".xml");
		}
		return ret;
	}

	/**
	 * Same lookup as isXmlDrawble, matching the .9.png suffix of nine-patch images instead.
	 */
	public boolean is9PathDrawble(int resid) {
		APP.getAppContext().getResources().getValue(resid, mTypedValue, true);
		boolean ret = false;
		if (!isNull(mTypedValue.string)) {
			ret = ((String) mTypedValue.string).endsWith(".9.png");
		}
		return ret;
	}

	public abstract boolean isXMLDrawable(int resid);

	public abstract boolean isNinePath(int resid);

}
