package app.core;

import android.view.View;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

/**
 * Overlays of the shelf page: the recycle window of removed books (plain, or grouped by
 * category) and the tip of the tool row.
 */
public class ShelfViewHelper {
    private final BookShelfFragment mFragment;
    private RecycleWindowListener mCloseListener;
    private RecycleBookWindow mWindow;

    public ShelfViewHelper(BookShelfFragment fragment) {
        mFragment = fragment;
    }

    public void setIRecyleBkWDCListener(RecycleWindowListener listener) {
        mCloseListener = listener;
        if (mWindow != null) {
            mWindow.setIRecyleBkWDCListener(listener);
        }
    }

    public void startRecycle() {
        open(false);
    }

    public void startRecycleWithCategory() {
        open(true);
    }

    private void open(boolean byCategory) {
        if (mFragment.getActivity() == null) {
            return;
        }
        mWindow = new RecycleBookWindow(mFragment.getActivity(), byCategory);
        mWindow.setIRecyleBkWDCListener(mCloseListener);
        mFragment.recycleBookWindow = mWindow;
        mWindow.show();
    }

    /** True while the recycle window is showing. */
    public boolean isReady() {
        return mWindow != null && mWindow.isShowing();
    }

    public void refresh() {
        if (mWindow != null) {
            mWindow.refresh();
        }
    }

    /** Back closes a showing recycle window; returns whether it did. */
    public boolean onBackPress() {
        if (isReady()) {
            mWindow.dismiss();
            return true;
        }
        return false;
    }

    /** Without a network the read-time guide cannot load; the tool row is shown instead. */
    public void showToolTip(boolean show) {
        if (mFragment.toolLayout != null) {
            mFragment.toolLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
