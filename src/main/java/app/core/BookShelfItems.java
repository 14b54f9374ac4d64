package app.core;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader shows of the book being read, for the pages and ads at chapter ends: the
 * book, the chapter, the reading position, the font sizes and the items inserted.
 */
public class BookShelfItems {
    private static BookShelfItems sInstance;

    public int bookId;
    public String bookName;
    public int chapIndex;
    public int currChapIndex;
    public String readPosition;
    public String currReadPosition;
    public int defFontSize;
    public int fontSize;
    private final List<JNIChapterPatchItem> mItems = new ArrayList<>();

    public static synchronized BookShelfItems getInstance() {
        if (sInstance == null) {
            sInstance = new BookShelfItems();
        }
        return sInstance;
    }

    /** The items inserted at the current chapter's end; null clears them. */
    public synchronized void setItems(List<JNIChapterPatchItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }
}
