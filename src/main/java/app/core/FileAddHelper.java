package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Puts a local file (e.g. one received over Wi-Fi) on the bookshelf, once.
 */
public class FileAddHelper {

    /**
     * @param selected    the file was chosen by the user (only such files are added)
     * @param openAfter   unused here: the caller opens nothing, it only reports the arrival
     */
    public boolean addFile(FileItem item, boolean selected, boolean openAfter) {
        if (item == null || !selected) return false;
        String path = item.mFile instanceof File ? item.mFile.getAbsolutePath()
                : item.mFile == null ? null : String.valueOf(item.mFile);
        if (path == null || !FILE.isExist(path)) return false;
        DBAdapter db = DBAdapter.getInstance();
        if (db.queryBook(path) != null) return false;
        BookItem book = new BookItem();
        book.mFile = path;
        book.mName = FILE.getNameNoPostfix(path);
        book.mReadTime = System.currentTimeMillis();
        db.insertBook(book);
        // the shelf reads its books again when it shows next
        ShelfSyncManager.getInstance().markDirty();
        return true;
    }
}
