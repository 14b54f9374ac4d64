/*
 * Keeps the comic and cartoon reader's settings and session state in static members shared across
 * the process. Read modes are int bitmasks in the read config: bits 0–1 (MASK_PORTRAIT) hold the
 * portrait flags FLAG_C and FLAG_D, bits 2–3 (MASK_LANDSCAPE) hold the landscape flags FLAG_E and
 * FLAG_F, and bit 4 (FLAG_HIDE) is set for landscape reading. Guide-shown flags and per-book
 * chapter sort live in SPHelper under string keys, while the callback, item list, batch results
 * and boolean flags are plain static fields. isPortrait fills in default modes before it reads
 * them.
 */
package com.torbedor.iReader.cartoon;
import com.torbedor.iReader.core.download.logic.DownloadPathManager;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.download.CartoonDownloadResult;
import app.core.ChapterListCallback;

import android.content.SharedPreferences;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cartoondata.CartoonCallback;
import cartoondata.CartoonItem;

public class CartoonHelper {
	// 漫画阅读模式
	public static final int MODE_NONE = 0;
	public static final int MODE_COMIC = 1;
	
	private static boolean flagP = false;
	private static boolean flagQ = false;
	private static boolean flagR = false;
	/**
	 * getCartoonItems returns this live list, and clearCartoonItems empties it in place, so
	 * callers holding the list see the change.
	 */
	private static List<CartoonItem> cartoonItems = new ArrayList<CartoonItem>();
	private static CartoonCallback callback;

	public static final int FLAG_C = 1;
	public static final int FLAG_D = 2;
	public static final int FLAG_E = 4;
	public static final int FLAG_F = 8;

	public static final int COUNT = 5;
	public static final int LIMIT = 1000;
	
	/**
	 * 阅读类型
	 * TYPE_CARTOON: 卡通
	 * TYPE_COMIC: 漫画
	 */
	public static final int TYPE_CARTOON = 0;
	public static final int TYPE_COMIC = 1;
	
	/**
	 * 竖屏掩码
	 */
	private static final int MASK_PORTRAIT = 3;
	
	/**
	 * 横屏掩码
	 */
	private static final int MASK_LANDSCAPE = 12;
 
	/**
	 * 横竖屏切换掩码，由低第5位表示， 当第5位为1时，横屏
	 */
	private static final int FLAG_HIDE = 16;
	
	/**
	 * 卡通可用模式掩码
	 */
	private static final int MASK_COMIC_CHECK = 11;
	
	/**
	 * 漫画可用模式掩码
	 */
	private static final int MASK_COMIC_ALL = 15;

	public static final void setCartoonCallback(CartoonCallback callback) {
		CartoonHelper.callback = callback;
	}
	
	public static final CartoonCallback getCartoonCallback() {
		return CartoonHelper.callback;
	}

	public static final void setFlagP(boolean flag) {
		flagP = flag;
	}

	public static final boolean getFlagP() {
		return flagP;
	}

	public static final void setFlagQ(boolean flag) {
		flagQ = flag;
	}

	public static final boolean getFlagQ() {
		return flagQ;
	}

	public static final void setFlagR(boolean flag) {
		flagR = flag;
	}

	public static final boolean getFlagR() {
		return flagR;
	}
	
	public static final List<CartoonItem> getCartoonItems() {
		return cartoonItems;
	}
	
	/**
	 * Null items are ignored, and the list is recreated if it is null.
	 */
	public static final void addCartoonItem(CartoonItem item) {
		if (item != null) {
			if (cartoonItems == null) {
				cartoonItems = new ArrayList<CartoonItem>();
			}
			cartoonItems.add(item);
		}
	}
	
	public static final void clearCartoonItems() {
		if (cartoonItems == null) {
			cartoonItems = new ArrayList<CartoonItem>();
		}
		cartoonItems.clear();
	}

	public static final void setMenuGuideFunction(boolean flag) {
		SPHelper.getInstance().setBoolean("MenuGuideFunction", flag);
	}

	/**
	 * The stored value records that the guide was shown; it is negated here with a default of
	 * false, so the guide shows until the setter stores true.
	 */
	public static final boolean shouldShowMenuGuideFunction() {
		return !SPHelper.getInstance().getBoolean(
				"MenuGuideFunction", false);
	}
	
	public static final void setCartoonGuideChapterDownload(boolean flag) {
		SPHelper.getInstance().setBoolean(
				"CartoonGuideChapterDownload", flag);
	}
	
	public static final boolean shouldShowChapterDownloadGuide() {
		return !SPHelper.getInstance().getBoolean(
				"CartoonGuideChapterDownload", false);
	}

	/**
	 * Portrait and landscape use separate keys, so each orientation's guide is tracked on its own.
	 */
	public static final void setMenuGuideShown(boolean portrait,
			boolean shown) {
		if (portrait) {
			SPHelper.getInstance().setBoolean(
					"MenuGuide_p", shown);
		} else {
			SPHelper.getInstance().setBoolean(
					"MenuGuide_l", shown);
		}
	}

	public static final boolean shouldShowMenuGuide(
			boolean portrait) {
		return !(portrait ? SPHelper
				.getInstance()
				.getBoolean("MenuGuide_p",
						false)
				: SPHelper
						.getInstance()
						.getBoolean("MenuGuide_l",
								false));
	}
	
	/**
	 * 设置竖屏或横屏阅读，只保留阅读模式的低4位
	 * @param enable: true：竖屏
	 * 						false：横屏
	 * @param type : 0，卡通
	 * 						1，漫画
	 */
	public static final void setPortraitReadMode(int type, boolean enable) {
		// & 0xf keeps the four mode flags and drops the old orientation bit and anything above it;
		// bit 4 is then set only for landscape. Example: a stored 22 gives 6 with enable true and
		// 22 with enable false.
		if (type == TYPE_COMIC) {
			int comicReadMode = (ConfigMgr.getInstance().getReadConfig().mComicReadMode & 0xf)
					| ((enable ? 0 : 1) << 4);
			ConfigMgr.getInstance().getReadConfig().setComicReadMode(comicReadMode);
		}else {
			// Every type other than TYPE_COMIC lands here and changes the cartoon mode.
			int readMode = (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & 0xf)
					| ((enable ? 0 : 1) << 4);
			ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(readMode);
		}
	}
	
	
	/**
	 * 
	 * @param type 
	 * 				0，卡通
	 * 				1，漫画
	 * @return true，竖屏
	 * 				false, 横屏
	 */
	public static final boolean isPortrait(int type) {
		// Defaults must be filled in first, because a zero comic mode, or a cartoon mode without
		// landscape flags, would otherwise read as portrait.
		initReadModes();
		return type == TYPE_COMIC ? (ConfigMgr.getInstance()
				.getReadConfig().mComicReadMode & FLAG_HIDE) == 0
				: (ConfigMgr.getInstance()
						.getReadConfig().mCartoonReadMode & FLAG_HIDE) == 0;
	}
	
	/**
	 * @param type
	 * 				0,卡通 
	 * 				1,漫画
	 * @param count
	 * @param exception
	 * @return exception 为 true 时返回 FLAG_C 或 FLAG_D，否则返回 FLAG_E 或 FLAG_F
	 */
	public static final int getModeFlag(int type, int count,
			boolean exception) {
		// Cartoon without an exception always gets FLAG_F; comic gets FLAG_E only when count is
		// 0.
		int flag = FLAG_F;
		// Example: with an exception, count 0 gives FLAG_C (1) and count 3 gives FLAG_D (2).
		if (exception) {
			flag = ((count == 0)) ? FLAG_C : FLAG_D;
		}else if (type != TYPE_CARTOON) {
			flag = count == 0 ? FLAG_E : flag;
		}
		return flag;
	}
	
	/**
	 * 
	 * @param type
	 * 			0,卡通
	 * 			1,漫画
	 * @param mode
	 * 			先做按位与操作，确定类型后，再看是否等于0
	 * @return true,有这种阅读模式
	 * 				false,不能阅读
	 */
	public static boolean isModeEnabled(int type, int mode) {
		// Any other type is always enabled.
		if (type == TYPE_CARTOON) {
			// MASK_COMIC_CHECK is 11 (FLAG_C | FLAG_D | FLAG_F), so a cartoon mode holding only
			// FLAG_E (4) counts as not enabled; the comic check uses all four flags (15).
			return (mode & MASK_COMIC_CHECK) != MODE_NONE;
		}else if (type == TYPE_COMIC){
			return (mode & MASK_COMIC_ALL) != MODE_NONE;
		}
		return true;
	}
	
	/**
	 * @param type
	 * 			0，卡通 
	 * 			1，漫画
	 * @param count
	 * @param flag
	 * @return type 为卡通，且 count 不为 0 或 flag 为 true 时返回 true
	 */
	public static boolean isEnabledForType(int type, int count, boolean flag) {
		// A comic type gives false whatever count and flag are.
		return !(count == 0 && !flag) && (type == TYPE_CARTOON);
	}
	
	/**
	 * 按 bool 选择竖屏或横屏掩码，清除对应位后写入 flag
	 * @param bool
	 * 			true,竖屏掩码
	 * 			false,横屏掩码
	 * @param type
	 * 			0，卡通
	 * 			1，漫画
	 */
	public static final void updateReadMode(boolean bool, int type, int flag) {
		// mask picks which orientation's flags are cleared; flag is OR'd in as given, so any bit
		// of it outside the mask is set as well. Example: cartoon mode 25 (FLAG_C | FLAG_F |
		// FLAG_HIDE) with bool true and flag FLAG_D gives 25 & ~3 = 24, then 24 | 2 = 26.
		int mask = bool ? MASK_PORTRAIT : MASK_LANDSCAPE;
		if (type == TYPE_COMIC) {
			int comicReadMode = (ConfigMgr.getInstance().getReadConfig().mComicReadMode & ~mask)
					| flag;
			ConfigMgr.getInstance().getReadConfig().setComicReadMode(comicReadMode);
		}else {
			int cartoonReadMode = (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & ~mask)
					| flag;
			ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(cartoonReadMode);
		}
	}

	public static final void setChapterSort(String bookId, boolean flag) {
		SPHelper.getInstance().setBoolean("chapter_sort_" + bookId, flag);
	}
	
	/**
	 * Each book has its own key, "chapter_sort_" plus the id, and a book never stored reads false.
	 */
	public static final boolean isChapterSorted(String bookId) {
		return SPHelper.getInstance().getBoolean(
				"chapter_sort_" + bookId, false);
	}
	
	public static final boolean isCartoonNetAlertEnabled() {
		return ConfigMgr.getInstance().getReadConfig().mCartoonNetAlertEnable;
	}
	
	public static final void setNetworkAlertEnabled(boolean flag) {
		ConfigMgr.getInstance().getReadConfig().enableCartoonNetworkAlert(flag);
	}
	
	public static final boolean isDoubleClickZoomable() {
		return ConfigMgr.getInstance().getReadConfig().mCartoonDoubleClickZoomable;
	}
	
	public static final void setDoubleClickZoomEnabled(boolean flag) {
		ConfigMgr.getInstance().getReadConfig().enableCartoonDoubleClickZoom(flag);
	}
	
	public static final boolean isSensorEnable() {
		return ConfigMgr.getInstance().getReadConfig().mCartoonSensorEnable;
	}
	
	public static final void setSensorEnabled(boolean flag) {
		ConfigMgr.getInstance().getReadConfig().enableCartoonSensorEnable(flag);
	}

	public static final ArrayList<String> listCartoonFiles(int type) {
		ArrayList<String> files = new ArrayList<String>();
		String parentDir = PATH.getCartoonCacheDir();
		File cartoonDir = new File(parentDir);
		// A missing cache directory, or a path that is not a directory, yields an empty list.
		if (cartoonDir.exists() && cartoonDir.isDirectory()) {
			// The list is handed to CartoonFileFilter and the array that listFiles returns is
			// dropped, so entries reach files only through the filter.
			cartoonDir.listFiles(
					new CartoonFileFilter(type, files));
		}
		return files;
	}

	public static final ArrayList<String> listDrmFiles(int type) {
		ArrayList<String> files = new ArrayList<String>();
		String parentDir = PATH.getDRMDir();
		File drmDir = new File(parentDir);
		if (drmDir.exists() && drmDir.isDirectory()) {
			// Follows the same pattern as listCartoonFiles over the DRM directory.
			drmDir.listFiles(new DrmFileFilter(type, files));
		}
		return files;
	}

	/**
	 * 初始化阅读模式
	 */
	private static void initReadModes() {
		// A zero comic mode becomes 1 << 4 | 6 = 22, which is FLAG_D and FLAG_E with the landscape
		// bit.
		if (ConfigMgr.getInstance().getReadConfig().mComicReadMode == MODE_NONE) {
			ConfigMgr.getInstance().getReadConfig().setComicReadMode(1 << 4 | 6);
		}
		// The cartoon mode is completed only when it has no landscape flag. FLAG_F (8) is added to
		// what is stored, or to FLAG_C when nothing is stored, so a stored 0 becomes 9 and a
		// stored 2 becomes 10.
		if ((ConfigMgr.getInstance().getReadConfig().mCartoonReadMode
						& MASK_LANDSCAPE) == 0) {
			int readMode = 8;
			if (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode != 0) {
				readMode = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode
						| readMode;
			} else {
				readMode = readMode | 1;
			}
			SharedPreferences preferences = APP.getAppContext().getSharedPreferences(
					"ReadSetting", APP.getPreferenceMode());
			// The ScreenPortrait preference in ReadSetting, which defaults to true, decides
			// orientation; false adds bit 4, so for example 9 becomes 25.
			if (!preferences.getBoolean("ScreenPortrait", true)) {
				readMode = (readMode | 1 << 4);
			}
			ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(readMode);
		}
	}

    /*
     * The reader's settings under the names the reader and the settings screen use; they are the
     * read config's values above. The read mode keeps one flag per orientation: FLAG_C paged and
     * FLAG_D list in portrait (MASK_PORTRAIT), FLAG_E paged and FLAG_F list in landscape.
     */
    private static boolean mFromWeb;
    private static boolean mWholeBookPayed;
    private static CartoonHeadResult mHeadResultForBatch;
    private static List<CartoonDownloadResult> mLstDownloadResult;

    public static boolean isDoubleClickZoom() {
        return isDoubleClickZoomable();
    }

    public static void setDoubleClickZoomable(boolean enable) {
        setDoubleClickZoomEnabled(enable);
    }

    public static void setNetworkAlertEnable(boolean enable) {
        setNetworkAlertEnabled(enable);
    }

    public static void setSensorEnable(boolean enable) {
        setSensorEnabled(enable);
    }

    /** Reading over the mobile network without asking. */
    public static boolean isNetworkRead() {
        return !isCartoonNetAlertEnabled();
    }

    /** The kind of the open book (TYPE_CARTOON or TYPE_COMIC); the reader opens cartoons. */
    public static int getOrientation() {
        return TYPE_CARTOON;
    }

    public static void setScreenPortrait(int type, boolean portrait) {
        setPortraitReadMode(type, portrait);
    }

    private static int storedMode(int type) {
        // Any type other than TYPE_COMIC reads the cartoon mode, matching the writers above.
        return type == TYPE_COMIC ? ConfigMgr.getInstance().getReadConfig().mComicReadMode
                : ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
    }

    /** The read mode flag saved for the portrait or the landscape screen. */
    public static int getReadMode(int type, int currentMode, boolean landscape) {
        // Example: a stored 26 gives FLAG_F (8) for landscape and FLAG_D (2) for portrait; a
        // stored 16 has no portrait flag, so portrait falls back to FLAG_C.
        int mode = storedMode(type) & (landscape ? MASK_LANDSCAPE : MASK_PORTRAIT);
        return mode == MODE_NONE ? (landscape ? FLAG_E : FLAG_C) : mode;
    }

    public static void saveReadMode(boolean portrait, int type, int readMode) {
        updateReadMode(portrait, type, readMode);
    }

    /** Whether readMode is not the one saved for its orientation. */
    public static boolean needSwitch(int type, int readMode) {
        // Example: with a stored 26, readMode FLAG_C gives 26 & 1 = 0 and so true, while FLAG_D
        // gives 2 and so false.
        return (storedMode(type) & readMode) == MODE_NONE;
    }

    /** Paged modes (FLAG_C, FLAG_E) show the pager, the list modes the list. */
    public static boolean isPagerMode(int readMode, int type, boolean portrait) {
        // Only readMode's bits decide, and a value carrying both a paged and a list flag counts as
        // paged.
        return (readMode & (FLAG_C | FLAG_E)) != MODE_NONE;
    }

    public static boolean isPageMode(int readMode, int type, boolean portrait) {
        return isPagerMode(readMode, type, portrait);
    }

    public static boolean isPortraitReadType(int readMode) {
        // True when FLAG_C or FLAG_D is set, whatever the landscape flags hold.
        return (readMode & MASK_PORTRAIT) != MODE_NONE;
    }

    public static boolean hasFlag(int value, int flag) {
        // Every bit of flag must be set, so hasFlag(26, FLAG_D | FLAG_F) is true; a flag of 0
        // always gives true.
        return (value & flag) == flag;
    }

    public static boolean isFromWeb() {
        return mFromWeb;
    }

    public static void setFromWeb(boolean fromWeb) {
        mFromWeb = fromWeb;
    }

    public static void setWholeBookPayed(boolean payed) {
        mWholeBookPayed = payed;
    }

    /* Results of a batch download kept for the reader that opens next. */
    public static void setHeadResultForBatch(CartoonHeadResult result) {
        mHeadResultForBatch = result;
    }

    public static CartoonHeadResult getHeadResultForBatch() {
        return mHeadResultForBatch;
    }

    public static List<CartoonDownloadResult> getLstDownloadResult() {
        return mLstDownloadResult;
    }

    public static void clearDownloadResult() {
        // Both batch results are dropped together, so both getters return null until the results
        // are set again.
        mHeadResultForBatch = null;
        mLstDownloadResult = null;
    }

    /** Cached page files (.ogg audio pages) of a comic book. */
    public static ArrayList<String> getOggPathList(int bookId) {
        return listCartoonFiles(bookId);
    }

    /** DRM packages (.zip) of a comic book. */
    public static ArrayList<String> getZipPathList(int bookId) {
        return listDrmFiles(bookId);
    }

    /** Chapters of a downloaded comic book, from its book info file; onError(0) when there is none. */
    public static void loadChapterList(String bookId, ChapterListCallback callback) {
        // The info file path comes from the download path manager's entry for type 28, and its
        // text is parsed into a CartoonBookInfo.
        String path = DownloadPathManager.getInstance().getByType(28).getBookInfoPath(bookId);
        CartoonBookInfo info = CartoonFileUtil.parseBookInfo(CartoonFileUtil.readFileText(path));
        // When parsing yields null, or the info has no chapter list, error code 0 is reported
        // instead.
        if (info == null || info.getChapterList() == null) {
            callback.onError(0);
        } else {
            // The callback gets a new ArrayList copied from the chapter list, so changing it
            // leaves the parsed info untouched.
            callback.onListLoaded(new ArrayList<>(info.getChapterList()));
        }
    }
}
