package app.core;

import android.app.Activity;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;

/**
 * The sign-in area of the bookshelf: loading it at start, and the recommended book it shows
 * (kept in the "sp_rec_book_*" preferences).
 */
public class SignBookshelfHelper {

    /**
     * Loads today's sign-in data and starts watching the clock and the network for it.
     */
    public static void update() {
        BookshelfDigestController.getInstance().initialize(APP.getAppContext());
    }

    public static void refresh() {
        BookshelfDigestController.getInstance().refreshSignIfNeeded();
    }

    /**
     * The recommended book is shown again after 24 hours.
     */
    public static void resetRecTime() {
        SPHelperTemp.getInstance().setLong("sp_rec_book_time", 0);
    }

    /**
     * Forgets the recommended book, for instance once it is on the shelf.
     */
    public static void clearRecBook() {
        SPHelperTemp.getInstance().setInt("sp_rec_book_id", 0);
        SPHelperTemp.getInstance().setString("sp_rec_book_name", "");
        SPHelperTemp.getInstance().setInt("sp_rec_book_type", 0);
        SPHelperTemp.getInstance().setString("sp_rec_book_enc", "");
        SPHelperTemp.getInstance().setString("sp_rec_book_desc", "");
        SPHelperTemp.getInstance().setString("sp_rec_book_author", "");
        SPHelperTemp.getInstance().setString("sp_rec_book_tag", "");
        SPHelperTemp.getInstance().setInt("sp_rec_book_listen_book_id", 0);
        resetRecTime();
    }

    /**
     * Shows the download screen, where the app's download is followed.
     */
    public static void startDownload(Activity activity, FileDownloadInfor infor) {
        if (activity == null || infor == null) {
            return;
        }
        Plugin.startDownload(activity, null);
    }
}
