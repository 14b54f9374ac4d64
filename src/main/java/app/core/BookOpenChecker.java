package app.core;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.torbedor.iReader.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

/**
 * Checks run before a book is opened from the shelf, the cloud list or a plugin. A book is
 * blocked when there is no activity to open it from, or when it is a local book (no server id)
 * whose file is gone; in the latter case a toast says so. Online books (positive id) are let
 * through, because their reader fetches missing chapters itself.
 */
public class BookOpenChecker {

    private static boolean isGone(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** A book without a server id can only be read from its file. */
    private static boolean isMissingLocalFile(int bookId, String path) {
        return bookId <= 0 && (TextUtils.isEmpty(path) || !FILE.isExist(path));
    }

    private static boolean block(Activity activity, int bookId, String path) {
        if (isGone(activity)) {
            return true;
        }
        if (isMissingLocalFile(bookId, path)) {
            APP.showToast(R.string.tip_sdcard_file_not_can);
            return true;
        }
        return false;
    }

    public static boolean shouldBlock(Activity activity, int bookId, String path, int bookType, boolean isCartoon) {
        return block(activity, bookId, path);
    }

    public static boolean shouldBlockLocalBook(Activity activity, int bookId, String path, int bookType) {
        return block(activity, bookId, path);
    }

    /**
     * Opens the book itself when only its file can be read (no server id, file present) and
     * returns true; returns false when the caller should take its normal way.
     */
    public static boolean checkAndOpen(FragmentActivity activity, int bookId, String path, int requestCode) {
        if (isGone(activity) || bookId > 0 || TextUtils.isEmpty(path) || !FILE.isExist(path)) {
            return false;
        }
        if (requestCode >= 0) {
            BookNavigator.openBookForResult(activity, path, requestCode);
        } else {
            BookNavigator.openBookForResult(activity, path, 4);
        }
        return true;
    }

    /** Opens the cloud item's file in the reader, reporting back under requestCode. */
    public static void openBook(CloudItem item, FragmentActivity activity, int requestCode) {
        if (item == null || isGone(activity)) {
            return;
        }
        String path = item.getFilePath();
        if (TextUtils.isEmpty(path) || !FILE.isExist(path)) {
            APP.showToast(R.string.tip_sdcard_file_not_can);
            return;
        }
        BookNavigator.openBookForResult(activity, path, requestCode);
    }

    public static boolean shouldBlockOpen(FragmentActivity activity, int bookId, String path, int bookType, String size) {
        return block(activity, bookId, path);
    }

    public static boolean interceptOpen(FragmentActivity activity, int bookId, String path, int bookType, boolean isCartoon) {
        return block(activity, bookId, path);
    }
}
