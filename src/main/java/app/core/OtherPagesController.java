package app.core;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.BookBrowserFragment;

import java.lang.ref.WeakReference;

/**
 * The pages the reader opens over the book (book details, other books of the author) and the
 * look they take from the page's colours.
 */
public class OtherPagesController {
    private WeakReference<BookBrowserFragment> mFragment;
    private BookContext mBook;
    private LayoutCore mCore;
    private int mBookId;
    private RenderConfig mRenderConfig;
    private boolean mOpenOtherPages;
    private boolean mRequested;

    public void setRenderConfig(RenderConfig config) {
        mRenderConfig = config;
    }

    public void init(BookBrowserFragment fragment, BookContext book, LayoutCore core, int bookId) {
        mFragment = new WeakReference<>(fragment);
        mBook = book;
        mCore = core;
        mBookId = bookId;
    }

    /** Asks for the book's other pages once. */
    public void request(int bookId) {
        mBookId = bookId;
        mRequested = true;
    }

    public void setOpenOtherPagesFlag(boolean open) {
        mOpenOtherPages = open;
    }

    public boolean isOpenOtherPages() {
        return mOpenOtherPages;
    }

    public boolean isFreeMode() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }

    /** The pages are drawn again with the page's current look. */
    public void refresh() {
        if (mCore != null) {
            mCore.onRefreshPage(true);
        }
    }

    /** The shelf state of the book changed (added or removed). */
    public void refreshShelfState() {
        refresh();
    }

    public void release() {
        mFragment = null;
        mBook = null;
        mCore = null;
        mRequested = false;
    }
}
