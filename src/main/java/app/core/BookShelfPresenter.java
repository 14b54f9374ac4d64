package app.core;

import android.os.Bundle;
import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * Presenter of the shelf page: similar-book searches and downloading a book again whose file is
 * gone.
 */
public class BookShelfPresenter extends FragmentPresenter<BookShelfFragment> {
    private static final String SIMILAR_PAGE = "plugin://pluginwebdiff_group/SimilarityBookFragment";

    public BookShelfPresenter(BookShelfFragment view) {
        super(view);
    }

    /** type 1 looks for books like the whole shelf, type 2 for books like bookId. */
    public void findSimilar(int type, int bookId) {
        showSimilarBooks(type, bookId);
    }

    /** Opened from the similar-books bubble at location, or from the menu when fromBubble is false. */
    public void searchSimilar(int type, int bookId, boolean fromBubble, int[] location) {
        if (fromBubble && getView() != null && getView().similarFloatView != null) {
            getView().similarFloatView.setVisibility(android.view.View.GONE);
        }
        showSimilarBooks(type, bookId);
    }

    public void showSimilarBooks(int type, int bookId) {
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("jumpFrom", type);
        bundle.putString("selectedBookId", bookId > 0 ? String.valueOf(bookId) : "");
        PluginRely.startActivityOrFragment(getView().getActivity(), SIMILAR_PAGE, bundle);
    }

    /** Notebooks (type 29) come from their own download manager, other books from the store. */
    public void redownload(BookHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.mBookType == 29) {
            NotebookDownloadManager.getInstance().changeStatus(holder.mBookPath);
        } else {
            FeeManager.getInstance().startDownload(holder.mBookPath);
        }
    }
}
