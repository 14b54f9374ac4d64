package app.core;

import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

public class ShelfViewHelper {
    private RecycleWindowListener mIRecyleBkWDCListener;
    private boolean mReady;

    public ShelfViewHelper(BookShelfFragment arg0) {
    }

    public void showToolTip(boolean enable) {
    }

    public void refresh() {
    }

    public void setIRecyleBkWDCListener(RecycleWindowListener recycleWindowListener) {
        mIRecyleBkWDCListener = recycleWindowListener;
    }

    public void startRecycle() {
    }

    public void startRecycleWithCategory() {
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean onBackPress() {
        return false;
    }
}
