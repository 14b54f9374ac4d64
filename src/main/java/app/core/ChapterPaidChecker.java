package app.core;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;

/** A serialized epub read chapter by chapter: which chapters are downloaded, and if it is finished. */
public abstract class ChapterPaidChecker extends BookContext {
    public ChapterPaidChecker(String path) {
        super(path);
    }

    public boolean getIsCompleted() {
        BookItem item = getBookItem();
        return item != null && item.isEnd();
    }

    /** Chapter numbers start at 1 on disk. */
    public boolean isChapterPaid(int chapterIndex) {
        BookItem item = getBookItem();
        return item != null && new File(PATH.getSerializedEpubChapPathName(item.mBookID, chapterIndex + 1)).exists();
    }

    public boolean needDownload(int chapterIndex) {
        return !isChapterPaid(chapterIndex);
    }

    public boolean isChapterDimmed(int chapterIndex) {
        return needDownload(chapterIndex);
    }
}
