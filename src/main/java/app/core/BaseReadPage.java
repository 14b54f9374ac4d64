package app.core;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.List;

/**
 * A book as the reader page shows it through the layout engine: it opens the book in the engine
 * and answers the engine's questions about what goes at chapter ends (nothing, unless a subclass
 * adds ads or votes).
 */
public abstract class BaseReadPage extends BookContext {
    public BookItem bookItem;
    public LayoutCore layoutCore;
    public Book_Property bookProperty;
    /** The chapter whose end page was last shown. */
    public int lastShowChapterIndex = -1;

    public BaseReadPage(String path) {
        super(path);
        bookItem = book;
    }

    @Override
    public void setCore(LayoutCore core) {
        super.setCore(core);
        layoutCore = core;
    }

    public boolean isDefaultBook() {
        return false;
    }

    /** The engine opens the book through openBook, where subclasses register for its chapter ends. */
    @Override
    protected void openParser() {
        openBook();
    }

    /** Opens the book; returns the number of chapters, or -1 when it did not open. */
    public int openBook() {
        super.openParser();
        if (!isLoaded()) {
            return -1;
        }
        bookProperty = layoutCore.getBookProperty();
        return getChapterCount();
    }

    /** Whether the first chapter is the book's cover page, which gets no end page. */
    public boolean skipsFirstChapter() {
        return false;
    }

    public List<JNIChapterPatchItem> loadChapterFooter(int chapIndex) {
        return null;
    }

    public JNIAdItem[] loadChapterFooterAdItem(int adId) {
        return null;
    }

    /** Has the engine ask again for the end page of the chapter shown. */
    public void updateEndAd() {
        if (layoutCore != null) {
            layoutCore.reloadChapterPatchItem(true);
        }
    }

    /** Stores a highlight of the text selected in the engine, in color; remark tells it carries a note. */
    public BookHighLight createHighlight(String remark, int color, boolean isPrivate) {
        if (layoutCore == null || bookItem == null) {
            return null;
        }
        // As addBookMark does: a book not yet on the shelf is put there first, so the highlight has its id.
        if (bookItem.mID == -1) {
            saveReadState(0, 0);
        }
        BookHighLight highLight = new BookHighLight();
        highLight.bookId = bookItem.mID;
        highLight.positionS = layoutCore.getHighlightPosition(true);
        highLight.positionE = layoutCore.getHighlightPosition(false);
        highLight.summary = layoutCore.getHighlightContent(-1, 0);
        highLight.remark = remark;
        highLight.hasRemark = remark != null && remark.length() > 0;
        highLight.color = color;
        highLight.style = System.currentTimeMillis();
        highLight.unique = BookPathUtil.getUnique(BookPathUtil.getBookKey(bookItem), highLight.positionS, highLight.positionE);
        if (isPrivate) {
            highLight.circle_id = null;
        }
        // A span highlighted before keeps its row: id -1 tells the caller to look it up.
        if (DBAdapter.getInstance().queryHighLightByUnique(bookItem.mBookID, highLight.unique) != null) {
            highLight.id = -1;
        } else {
            DBAdapter.getInstance().insertHighLight(highLight);
        }
        return highLight;
    }

    @Override
    public long addHighlight(String text, int color) {
        BookHighLight highLight = createHighlight(text, color, false);
        return highLight == null ? -1L : highLight.id;
    }
}
