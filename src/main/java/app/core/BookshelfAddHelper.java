package app.core;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * Tells the pages how adding a book to the shelf went (message 920006 success, 920007 failure,
 * with the book id), and whether the add goes without a toast.
 */
public class BookshelfAddHelper {
    public static final int MSG_SUCCESS = 920006;
    public static final int MSG_FAIL = 920007;

    public static void notifyAddResult(int bookId, boolean success) {
        APP.sendMessage(success ? MSG_SUCCESS : MSG_FAIL, Integer.valueOf(bookId));
    }

    /** The server asks for a quiet add with "NoToast" true in the download info. */
    public static boolean isNoToast(JSONObject downloadInfo) {
        return downloadInfo != null && downloadInfo.optBoolean("NoToast", false);
    }
}
