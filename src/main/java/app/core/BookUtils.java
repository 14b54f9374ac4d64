package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Book helpers shared by the shelf, the cartoon reader and the store. A shelf record of an online
 * resource (a cartoon, read page by page from the server) has no file; it is marked by
 * ONLINE_RESOURCE in BookItem.mDownTotalSize, its type is TYPE_ONLINE and its read position is
 * "chapter,page".
 */
public class BookUtils {

    public static final int ONLINE_RESOURCE = 4369;
    public static final int TYPE_ONLINE = 5;

    public static boolean isCartoon(int downTotalSize) {
        return downTotalSize == ONLINE_RESOURCE;
    }

    public static boolean isNotDownloaded(int downTotalSize) {
        return downTotalSize == ONLINE_RESOURCE;
    }

    public static boolean isChapterDownload(int downTotalSize) {
        return downTotalSize == ONLINE_RESOURCE;
    }

    public static boolean isDownloading(int downTotalSize) {
        return downTotalSize < 0;
    }

    /** Catalog type 2 is put on the shelf directly, without a download. */
    public static boolean isCatalogType(int type) {
        return type == 2;
    }

    public static boolean isOnlineResType(int resType) {
        return resType != 0;
    }

    public static boolean isFeeType(int feeType) {
        return feeType != 0;
    }

    public static boolean shouldNotify(int priority) {
        return priority > 0;
    }

    public static boolean isPageDownloaded(Object pageTag) {
        return pageTag != null;
    }

    public static boolean isSalePage(Object page) {
        return page != null && page.getClass().getSimpleName().toLowerCase(Locale.US).contains("sale");
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        Context context = IreaderApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String makePageKey(String bookId, int paintId, int pageId) {
        return bookId + "_" + paintId + "_" + pageId;
    }

    public static String makeCartKey(String bookId, int paintIndex, boolean big) {
        return bookId + "_" + paintIndex + (big ? "_b" : "_s");
    }

    /** "chapter,page" → {chapter, page}; {1, 1} when it cannot be read. */
    public static int[] parsePosition(String position) {
        int[] result = new int[]{1, 1};
        if (position == null) {
            return result;
        }
        String[] parts = position.split(",");
        try {
            for (int i = 0; i < parts.length && i < 2; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return new int[]{1, 1};
        }
        return result;
    }

    public static int[] parseReadPosition(String position) {
        return parsePosition(position);
    }

    public static void setReadPosition(BookItem item, int chapter, int page) {
        item.mReadPosition = chapter + "," + page;
    }

    public static String getReadPositionFile(String position) {
        return PATH.getCacheDir() + MD5.getMD5(String.valueOf(position));
    }

    public static void updateBook(BookItem item) {
        DBAdapter.getInstance().updateBook(item);
    }

    /** Puts the online resource bookId on the shelf at chapter/page, or returns its record. */
    public static BookItem insert(String bookId, int chapter, int page) {
        return insert(bookId, chapter, page, bookId, TYPE_ONLINE, false, null);
    }

    public static BookItem insert(String bookId, int chapter, int page, String name, int type, boolean autoOrder,
                                  String coverPath) {
        String file = "online_" + bookId;
        BookItem item = DBAdapter.getInstance().queryBook(file);
        if (item != null) {
            return item;
        }
        item = new BookItem();
        try {
            item.mBookID = Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            LOG.e(e);
        }
        item.mFile = file;
        item.mName = name;
        item.mType = type;
        item.mAutoOrder = autoOrder ? 1 : 0;
        item.mCoverPath = coverPath;
        item.mDownTotalSize = ONLINE_RESOURCE;
        item.mReadTime = System.currentTimeMillis();
        setReadPosition(item, chapter, page);
        DBAdapter.getInstance().insertBook(item);
        return item;
    }

    /**
     * Hands an epub the reader cannot open to another screen; true when it did. None is here: the
     * reader opens every epub itself (a serialized store book, type 24, as well), so none is taken.
     */
    public static boolean handleSpecialEpub(String path) {
        return false;
    }

    /** Sorts the tasks by their natural order; tasks that have none keep their order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(List<?> list) {
        if (list != null && list.size() > 1 && list.get(0) instanceof Comparable) {
            Collections.sort((List) list);
        }
    }

    public static void openCartoon(int bookId, int paintId, int pageId, int requestCode) {
        openCartoonBook(String.valueOf(bookId), paintId, pageId, requestCode);
    }

    public static void openCartoonBook(Object bookId, int paintId, int pageId, int requestCode) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityCartoon.class);
        intent.putExtra("cartoonId", String.valueOf(bookId));
        intent.putExtra("paintId", paintId);
        intent.putExtra("pageId", pageId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openBook(int bookId, int chapter, int page) {
        openCartoonBook(String.valueOf(bookId), chapter, page, -1);
    }

    public static void openLocalBook(int bookId, int chapter, int page, boolean withAnim, boolean startShelf) {
        openCartoonBook(String.valueOf(bookId), chapter, page, -1);
    }

    /** Opens the online book at chapter, downloading what it needs: the chapter opens once it is fetched. */
    public static void openRemoteBook(int bookId, int chapter, int page, int from) {
        ChapterDownloadManager.getInstance().openChapter(bookId, chapter - 1);
    }

    public static void openDownload(Object bookId, String chapters, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", String.valueOf(bookId));
        bundle.putString("chapters", chapters);
        ActivityLauncher.startActivityOrFragment(APP.getCurrActivity(),
                ActivityLauncher.getPluginPath("pluginwebdiff_bookdetail") + "/ChapterDownloadFragment", bundle);
    }

    public static void openUrl(Activity activity, String url) {
        ActivityLauncher.openUrl(activity, url, null);
    }
}
