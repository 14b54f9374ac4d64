package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.read.ui.BookBrowserFragment;

/**
 * Free-reading mode in the reader: whether it is on, the chapters read in it (counted per day),
 * refreshing its data, and the dialog that offers the ad-free membership.
 */
public class FreeAdHelper {
    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("free_read_record", APP.getPreferenceMode());
    }

    public static boolean isEnabled() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }

    /** Counts a chapter of a book as read on day; each chapter counts once a day. */
    public static void reportChapterRead(String day, int chapterId, int bookId) {
        SharedPreferences sp = prefs();
        String key = day + "_" + bookId + "_" + chapterId;
        if (sp.getBoolean(key, false)) {
            return;
        }
        sp.edit().putBoolean(key, true).putInt(day, sp.getInt(day, 0) + 1).apply();
    }

    /** Reloads the free mode data; force also when the data in memory is valid. */
    public static void refresh(boolean force) {
        FreeData data = FreeControl.getInstance().getFreeData();
        if (force || data == null || !data.isValid()) {
            FreeControl.getInstance().requestGetFree(APP.getFreeLoadCallback());
        }
    }

    /** Offers the ad-free membership page for the book being read. */
    public static void show(BookBrowserFragment fragment, String bookId, String bookName, Object dialogController) {
        final Activity activity = fragment.getActivity();
        final String url = FreeControl.getInstance().getFreeAdDialogUrl();
        if (activity == null || activity.isFinishing() || url == null || url.length() == 0) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(bookName)
                .setMessage("开通免广告特权，畅读本书")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityLauncher.openUrl(activity, URL.appendURLParam(url), null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
