package app.core;

import android.app.Activity;

import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.ui.BookView;

/**
 * Follows the pages shown while reading (for auto reading and page statistics) and turns pages
 * forward on request.
 */
public class AutoScrollHelper {
    private final Activity mActivity;
    private final BookView mBookView;
    private final HighLighter mHighLighter;
    private final LayoutCore mCore;
    private final BookContext mBook;
    private int mShownChapter = -1;
    private int mShownPage = -1;
    private float mShownOffset;

    public AutoScrollHelper(Activity activity, BookView bookView, HighLighter highLighter, LayoutCore core, BookContext book) {
        mActivity = activity;
        mBookView = bookView;
        mHighLighter = highLighter;
        mCore = core;
        mBook = book;
    }

    public void onPageShow(int chapter, int page, float offset) {
        mShownChapter = chapter;
        mShownPage = page;
        mShownOffset = offset;
    }

    public void onPageHide(int chapter) {
        if (chapter == mShownChapter) {
            mShownPage = -1;
        }
    }

    /** Turns count pages forward. */
    public void scrollPage(int count) {
        for (int i = 0; i < count && mCore != null; i++) {
            if (!mCore.onNextPage(0, 0)) {
                break;
            }
        }
    }
}
