package app.core;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.bookshelf.item.BookHolder;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.bookDetail.PagerTextView;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import bookdata.BookDetailItem;

/**
 * The book details sheet of the shelf's edit mode: the selected books, one page each, with
 * "n / total" above the pages when there are several. A page's close goes to the dismiss
 * listener.
 */
public class BookDetailPanel {
    private View mContentView;
    private BookDetailPagerAdapter.DismissListener mDissmissListener;

    public BookDetailPanel(FragmentActivity activity) {
        final ArrayList<BookDetailItem> items = new ArrayList<>();
        for (BookHolder holder : ClonedEditManager.getInstance().getEditList().values()) {
            BookDetailItem item = new BookDetailItem();
            item.bookId = String.valueOf(holder.mID);
            items.add(item);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final PagerTextView pagerText = new PagerTextView(activity);
        if (items.size() > 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Util.dipToPixel(activity, 20));
            params.topMargin = Util.dipToPixel(activity, 12);
            root.addView(pagerText, params);
        }
        BookDetailPagerAdapter adapter = new BookDetailPagerAdapter(activity, items);
        adapter.setItemClickListener(new BookDetailPagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                if (mDissmissListener != null) {
                    mDissmissListener.onDismiss();
                }
            }
        });
        ViewPager pager = new ViewPager(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // as tall as the tallest page built (a ViewPager alone takes all the height offered)
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, getChildAt(i).getMeasuredHeight());
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerText.setTexts(new String[]{String.valueOf(position % items.size() + 1), String.valueOf(items.size())});
                pagerText.invalidate();
            }
        });
        // the pages go round: start in the middle of the adapter's range, on the first book
        int start = items.size() > 1 ? Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % items.size() : 0;
        pager.setCurrentItem(start, false);
        pagerText.setTexts(new String[]{"1", String.valueOf(items.size())});
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mContentView = root;
    }

    public View getContentView() {
        return mContentView;
    }

    public Object setDissmissListener(BookDetailPagerAdapter.DismissListener dismissListener) {
        mDissmissListener = dismissListener;
        return null;
    }
}
