package app.core;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a vertical list is scrolled near its end, unless a load is running
 * or the last page was reached.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /** Rows from the end at which the next page is requested. */
    private static final int THRESHOLD = 2;

    public interface LoadMoreCallback {
        void onLoadMore();
    }

    // Extends LoadMoreCallback so one constructor serves both, and a method reference stays unambiguous.
    public interface OnLoadMoreListener extends LoadMoreCallback {
    }

    private final LoadMoreCallback callback;
    private boolean loadingMore;
    private boolean hasNoMore;

    public LoadMoreScrollListener(LoadMoreCallback callback) {
        this.callback = callback;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setHasNoMore(boolean hasNoMore) {
        this.hasNoMore = hasNoMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || loadingMore || hasNoMore || callback == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= manager.getItemCount() - 1 - THRESHOLD) {
            loadingMore = true;
            callback.onLoadMore();
        }
    }
}
