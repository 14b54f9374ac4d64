package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;

/** A downloaded book read chapter by chapter: a chapter is there once its file is. */
public abstract class LocalBookHelper extends BookContext {
    public LocalBookHelper(String path) {
        super(path);
    }

    /** A chapter not downloaded yet is dimmed in the catalog. */
    public static boolean isChapterDimmed(String bookFile, int chapterIndex) {
        BookItem item = DBAdapter.getInstance().queryBook(bookFile);
        return item != null && !new File(PATH.getChapPathName(item.mBookID, chapterIndex)).exists();
    }

    public boolean isChapterPaid(int chapterIndex) {
        BookItem item = getBookItem();
        return item != null && new File(PATH.getChapPathName(item.mBookID, chapterIndex)).exists();
    }
}
