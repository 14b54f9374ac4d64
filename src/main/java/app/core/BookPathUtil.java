package app.core;

import android.os.Handler;
import android.widget.ImageView;

import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys that name a book, its bookmarks and its ideas the same way on every device, and the books
 * of the cloud shelf.
 */
public class BookPathUtil {
    /** Told how the download of a cloud book goes. */
    public interface OnDownloadListener {
        void onStatusChanged(String path, boolean success);

        void onError(int code, String path);

        void onBookChanged(int downloadStatus, CloudBook book);

        void onOpenBook(CloudBook book, ImageView coverView);
    }

    public static String getBookPath(BookItem book) {
        return book == null ? null : book.mFile;
    }

    /** The shop id of a shop book, else a hash of the file's name. */
    public static String getBookKey(BookItem book) {
        if (book == null) {
            return "";
        }
        if (book.mBookID > 0) {
            return String.valueOf(book.mBookID);
        }
        return book.mFile == null ? "" : MD5.getMD5(new File(book.mFile).getName());
    }

    public static boolean isValid(String bookPath) {
        return bookPath != null && bookPath.length() > 0 && new File(bookPath).isFile();
    }

    public static String getMarkKey(String bookPath, String position) {
        return MD5.getMD5(bookPath == null ? "" : new File(bookPath).getName()) + "_" + position;
    }

    public static String getMarkPosition(String bookPath, String position) {
        return getMarkKey(bookPath, position);
    }

    public static String getIdeaPosition(String bookPath, String positionS, String positionE) {
        return getMarkKey(bookPath, positionS) + "_" + positionE;
    }

    public static String getUnique(String bookKey, String positionS, String positionE) {
        return bookKey + "_" + positionS + positionE;
    }

    public static List<CloudBook> parseCloudBooks(JSONArray array) {
        ArrayList<CloudBook> books = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            CloudBook book = new CloudBook();
            book.mBookId = json.optInt("bookId");
            book.mBookName = json.optString("bookName");
            book.mAuthor = json.optString("author");
            book.mResType = json.optInt("resType");
            book.mUpdateTime = json.optLong("updateTime");
            books.add(book);
        }
        return books;
    }

    /** Adds the cloud book to the shelf, which downloads it; the listener hears the request went out. */
    public static void download(CloudBook book, Handler handler, ImageView cover, OnDownloadListener listener) {
        if (book.mBookId <= 0) {
            if (listener != null) {
                listener.onError(-1, book.mFilePath);
            }
            return;
        }
        PluginRely.addToBookShelf(book.mBookId);
        if (listener != null) {
            listener.onStatusChanged(book.mFilePath, true);
        }
    }
}
