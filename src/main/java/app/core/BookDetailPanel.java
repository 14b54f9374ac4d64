package app.core;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;

public class BookDetailPanel {
    private View mContentView;
    private BookDetailPagerAdapter.DismissListener mDissmissListener;

    public BookDetailPanel(FragmentActivity arg0) {
    }

    public View getContentView() {
        return mContentView;
    }

    public Object setDissmissListener(BookDetailPagerAdapter.DismissListener dismissListener) {
        mDissmissListener = dismissListener;
        return null;
    }
}
