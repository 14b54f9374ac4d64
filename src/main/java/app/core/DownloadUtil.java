package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/** Keys of the download tasks of a book, and what of a serialized epub is downloaded. */
public class DownloadUtil {
    public static String getDownloadKey(String bookId) {
        return "download_" + bookId;
    }

    public static String getBookDownloadKey(String bookId) {
        return "book_" + bookId;
    }

    public static String getPackDownloadKey(String bookId) {
        return "pack_" + bookId;
    }

    public static boolean isDownloading(int bookId) {
        DownloadCenter center = DownloadCenter.getInstance();
        String id = String.valueOf(bookId);
        return center.isDownloading(getDownloadKey(id)) || center.isDownloading(getBookDownloadKey(id))
                || center.isDownloading(getPackDownloadKey(id));
    }

    /** The public resources are there once a versioned file (other than version 0) exists. */
    public static boolean isPublicResReady(int bookId) {
        File dir = new File(PATH.getSerializedEpubBookResDir(bookId));
        String pending = new File(PATH.getSerializedEpubResPathName(bookId, 0)).getName();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith("public-") && f.getName().endsWith(".zyres") && !f.getName().equals(pending)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stops the book's downloads and deletes what was downloaded of it. */
    public static void deleteEpubDownload(int bookId) {
        DownloadCenter center = DownloadCenter.getInstance();
        String id = String.valueOf(bookId);
        center.removeTask(getDownloadKey(id));
        center.removeTask(getBookDownloadKey(id));
        center.removeTask(getPackDownloadKey(id));
        FILE.deleteDirectory(new File(PATH.getSerializedEpubBookDir(bookId)));
    }
}
