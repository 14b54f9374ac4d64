/*
 * Resolves font names to Typeface objects for text rendering, as a singleton. refreshFonts
 * rebuilds a map from each lowercase font name to its file by scanning a directory for .ttf files
 * and adding the system font files that exist. It then points each ZY- alias at the file of its
 * real family name. getTypeFace looks a name up in that map and reuses a Typeface from a cache of
 * at most ten, keyed by File identity. Otherwise it falls back to built-in families, the reader's
 * configured family, or the default.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;
import android.os.Environment;

import com.torbedor.iReader.JNI.graphics.ITypefaceManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.CloseFinishedTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TypefaceManager implements ITypefaceManager {

	/**
	 * Rows pair a ZY- alias with a real family name. An alias gets a file only if a scanned font
	 * has that exact name when lowercased. Several aliases may share one family, such as ZY-SONGTI
	 * and ZY-ZW-SONGTI.
	 */
	public static final String[][] FONT_NAME_MAP = new String[][]{
					{"ZY-HEITI", "方正悠黑"},
					{"ZY-FANGSONG", "方正仿宋"},
					{"ZY-XIHEITI", "方正悠黑 511M"},
					{"ZY-KAITI", "方正新楷体"},
                    {"ZY-SONGTI", "方正新书宋"},
					{"ZY-XIAOBIAOSONG","方正小标宋"},
					{"ZY-ZW-SONGTI", "方正新书宋"},
					{"ZY-ZW-HEITI", "方正悠黑"},
					{"ZY-LIBIAN", "方正隶变"},
					{"ZY-SERIF", "Noto Serif"},
					{"ZY-CODE", "Inconsolata"},
					{"ZY-SYMBOL", "Noto Serif"},
					{"ZY-HANDWRITTEN", "Niconne"},
					{"ZY-SANSSERIF-B", "Quattrocento Sans"},
					{"ZY-SANSSERIF", "Questrial"}
			};

	/**
	 * Rows pair an alias with an absolute system path; refreshFonts registers a row only when that
	 * file exists.
	 */
	public static final String[][] SYSTEM_FONT_NAME_MAP = new String[][]{
            {"ZY-SYSTEM", "/system/fonts/DroidSansFallback.ttf"},
			{"ZY-CODE", "/system/font/DroidSans.ttf"},
			{"ZY-SERIF", "/system/font/DroidSans.ttf"},
			{"ZY-SYMBOL", "/system/font/DroidSans.ttf"}};

	/**
	 * When the cache is full, addFont drops index 0 and appends. Hits do not reorder the list, so
	 * eviction follows insertion order, not recent use.
	 */
	public static final int TYPEFACE_MAX_CACHE = 10;
	/**
	 * Lowercase alias to lowercase real name. It is filled only by mapFont, the first mapping for
	 * an alias is kept, and refreshFonts and releaseFonts never clear it.
	 */
	private HashMap<String, String> mFontNameMap = new HashMap<String, String>();
	HashMap<String, File> mFontFileMap = new HashMap<String, File>();
	ArrayList<String> mFontList = new ArrayList<String>();
	private ArrayList<TypefaceItem> mTypefaceBuff = new ArrayList<TypefaceItem>();
	CloseFinishedTask mCurFont = new CloseFinishedTask();

	private TypefaceManager() {
	}

	/**
	 * A RuntimeException from createFromFile is printed and null is returned, with nothing cached.
	 * With ten entries cached, an eleventh takes the holder object from slot 0 and moves it to the
	 * end.
	 */
	private Typeface addFont(String name, File file) {
		Typeface tmpItem = null;
		try {
			tmpItem = Typeface.createFromFile(file);
			if (mTypefaceBuff.size() < TYPEFACE_MAX_CACHE) {
				TypefaceItem tmpTypefaceItem = new TypefaceItem();
				tmpTypefaceItem.file = file;
				tmpTypefaceItem.tf = tmpItem;
				mTypefaceBuff.add(tmpTypefaceItem);
			} else {
				// 覆盖 字体
				TypefaceItem tmpTypefaceItem = mTypefaceBuff.remove(0);
				tmpTypefaceItem.file = file;
				tmpTypefaceItem.tf = tmpItem;
				mTypefaceBuff.add(tmpTypefaceItem);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return tmpItem;
	}

	public static TypefaceManager getInstance() {
		return mInstance;
	}
	
	@Override
	public String getHyFontPath(String name){
		return null;
	}

    @Override
    public boolean isHyFontSupport(String name){
        return false;
    }

    @Override
    public boolean isSystemFontSupport(String name){
        return true;
    }

	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way in.
	 */
	private static final TypefaceManager mInstance = new TypefaceManager();

	/**
	 * For example, ("ZY-SERIF", "Noto Serif") records "zy-serif" to "noto serif". If "noto serif"
	 * has a file, "zy-serif" is then mapped to that same File object.
	 */
	private void mapFont(String oldName, String realName) {
		realName = realName.toLowerCase();
		oldName = oldName.toLowerCase();
		if (!mFontNameMap.containsKey(oldName)) {
			mFontNameMap.put(oldName, realName);
		}
		// Unlike the name mapping, the file mapping is overwritten on every call, so re-running
		// mapZYFonts picks up newly added files.
		File file = mFontFileMap.get(realName);
		if (file != null) {
			mFontFileMap.put(oldName, file);
		}
	}

	/**
	 * style only affects the defaultFromStyle fallbacks. A font found by file is returned as
	 * created, whatever the style.
	 */
	@Override
	public Typeface getTypeFace(String name, int style) {
		Typeface tf = null;
		if (name == null) {
			tf = Typeface.defaultFromStyle(style);
		} else {
			// The keys are lowercase, so name is lowercased for this lookup before the fallbacks
			// below.
			File f = mFontFileMap.get(name.toLowerCase());
			if (f != null) {
				for (int i = 0; i < mTypefaceBuff.size(); i++) {
					// Cache hits compare File objects with ==. This matches because cached items
					// store the same instance held in mFontFileMap; a separately built File for
					// the same path would miss.
					if (mTypefaceBuff.get(i).file == f) {
						return mTypefaceBuff.get(i).tf;
					}
				}
				tf = addFont(name, f);
			}
			// Reached when the name has no file or loading it failed. For example, "ZY-CODE" with
			// no mapped file gives Typeface.MONOSPACE.
			if (tf == null) {
				if (name.compareToIgnoreCase("ZY-CODE") == 0) {
					tf = Typeface.MONOSPACE;
				} else if (name.compareToIgnoreCase("ZY-SERIF") == 0) {
					tf = Typeface.SERIF;
				} else if (name.compareToIgnoreCase("ZY-SYMBOL") == 0) {
					tf = Typeface.SANS_SERIF;
				} else {
					// fall back to the reader's selected font family when allowed
					if (!ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont) {
						tf = Typeface.defaultFromStyle(style);
					} else {
						String fontName = ConfigMgr.getInstance().getReadConfig().mFontFamily;
						// The keys are lowercase, so mFontFamily is lowercased for this lookup too.
						f = fontName == null ? null : mFontFileMap.get(fontName.toLowerCase());
						if (f != null) {
							for (int i = 0; i < mTypefaceBuff.size(); i++) {
								if (mTypefaceBuff.get(i).file == f) {
									return mTypefaceBuff.get(i).tf;
								}
							}
							tf = addFont(name, f);
						}
						if (tf == null) {
							tf = Typeface.defaultFromStyle(style);
						}
					}
				}
			}
		}
		return tf;
	}

	/**
	 * Entries are only ever set to true, so unsupported names keep whatever the caller put there;
	 * a fresh boolean[] starts all false. number must not exceed the length of either array.
	 */
	public void isSupportFont(String[] fontNames, int number, boolean[] results) {
		for (int i = 0; i < number; i++) {
			String name = fontNames[i].toLowerCase();
			if (mFontFileMap.containsKey(name)
					|| name.compareToIgnoreCase("ZY-CODE") == 0
					|| name.compareToIgnoreCase("ZY-SERIF") == 0
					|| name.compareToIgnoreCase("ZY-SYMBOL") == 0) {
				System.out.println("support font:" + name);
				results[i] = true;
			}
		}
	}

	public boolean isSupportFont(String fonts) {
		// Like the array form, fonts is lowercased before the map lookup.
		if (mFontFileMap.containsKey(fonts.toLowerCase())
				|| fonts.compareToIgnoreCase("ZY-CODE") == 0
				|| fonts.compareToIgnoreCase("ZY-SERIF") == 0
				|| fonts.compareToIgnoreCase("ZY-SYMBOL") == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Registers one font file under its internal name and re-runs aliasing so ZY- aliases for that
	 * family reach it. Any exception is printed and swallowed.
	 */
	public void addNewFont(String path) {
		try {
			String name = mCurFont.getFontName(path);
			if (name != null) {
				name = name.toLowerCase();
				mFontFileMap.put(name, new File(path));
				mFontList.add(name);
				mapZYFonts();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites names in place: known aliases become their real name, unknown ones become "", and
	 * nulls are left as they are. For example, {"ZY-XIHEITI", "Arial", null} becomes {"方正悠黑 511m",
	 * "", null}.
	 */
	public void fixZYFontName(String[] fontNames) {
		if (fontNames == null)
			return;
		for (int i = 0; i < fontNames.length; i++) {
			String a = fontNames[i];
			if (a == null)
				continue;
			String b = a.toLowerCase();
			if (mFontNameMap.containsKey(b)) {
				fontNames[i] = mFontNameMap.get(b);
			} else {
				fontNames[i] = "";
			}
		}
	}

	/**
	 * Returns the internal list itself, so later refreshes and releases change what holders see.
	 */
	public List<String> getFontList() {
		return mFontList;
	}

	/**
	 * The maps are cleared first, so if storage is not mounted, no fonts are registered, not even
	 * system ones. If the state query throws, the scan still goes ahead.
	 */
	public void refreshFonts(File fontsPath) {
		mFontFileMap.clear();
		mFontList.clear();
		try {
			if (!"mounted".equals(Environment.getExternalStorageState())) {
				return;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (fontsPath.exists())
		{
			// list() is used only for its callback. accept always returns false, and registration
			// happens inside it. The suffix check ignores case, so ".TTF" also matches.
			fontsPath.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					if (filename.toLowerCase(Locale.CHINESE).endsWith(
							".ttf")) {
						File file = new File(dir, filename);
						String name = mCurFont.getFontName(file
								.getAbsolutePath());
						if (name != null) {
							name = name.toLowerCase();
							mFontFileMap.put(name, file);
							mFontList.add(name);
						}
					}
					return false;
				}
			});
		}
		// System entries go in after the scan, so an existing system file replaces a scanned font
		// that has the same alias name.
		for (int i = 0; i < SYSTEM_FONT_NAME_MAP.length; i++) {
			File dstFile = new File(SYSTEM_FONT_NAME_MAP[i][1]);
			if(dstFile.exists()){
				mFontFileMap.put(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase(),dstFile);
				mFontList.add(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase());
			}
		}
		// Aliasing runs last so the ZY- names can resolve to both scanned and system files.
		mapZYFonts();
	}

	private void mapZYFonts() {
		for (int i = 0; i < FONT_NAME_MAP.length; i++) {
			mapFont(FONT_NAME_MAP[i][0], FONT_NAME_MAP[i][1]);
		}
	}

	/**
	 * Clears the files and the list but not mFontNameMap or the Typeface cache. Until refreshFonts
	 * runs again, getTypeFace finds no files and uses its fallbacks.
	 */
	public void releaseFonts() {
		mFontFileMap.clear();
		mFontList.clear();
	}
}
