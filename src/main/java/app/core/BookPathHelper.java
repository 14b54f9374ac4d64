package app.core;

import com.torbedor.iReader.core.download.logic.DownloadPathManager;

public class BookPathHelper {

    /** The download directory of a comic book (type 28). */
    public static String getBookDir(int bookId) {
        return DownloadPathManager.getInstance().getByType(28).getBookDir(String.valueOf(bookId));
    }

    public static String getBookFilePath(int value) {
        return null;
    }

    public static String getBookTempFilePath(int value) {
        return null;
    }
}
