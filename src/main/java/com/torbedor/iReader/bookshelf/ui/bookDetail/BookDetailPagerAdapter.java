/*
 * Pages through book detail views: it builds a BookDetailView for each BookDetailItem and wraps
 * positions so that more than one item pages endlessly. Every page gets the same listener, a
 * PagerListenerImpl holding this adapter. Returning POSITION_NONE makes the pager rebuild all
 * pages on notifyDataSetChanged.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import bookdata.BookDetailItem;

public class BookDetailPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<BookDetailItem> items;
    private BookDetailView.DetailViewListener listener = new PagerListenerImpl(this);
    /**
     * Package-private, so classes in this package can reach the listener given to
     * setItemClickListener.
     */
    ItemClickListener itemClickListener;
    
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public BookDetailPagerAdapter(Context context, ArrayList<BookDetailItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Null or empty items give 0, so the pager asks for no pages and instantiateItem's modulo is
     * not reached with a size of 0.
     */
    @Override
    public int getCount() {
        // 多于一项时无限循环翻页
        return (items == null || items.isEmpty()) ? 0 : ((items.size() == 1) ? 1 : Integer.MAX_VALUE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        String tilteName = "";
        return tilteName.toString();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three items, position 7 maps to 7 % 3 = 1, the second item.
        position %= items.size();
        BookDetailItem item = items.get(position);
        BookDetailView root = new BookDetailView(context, Long.valueOf(item.bookId));
        root.setDetailViewListener(listener);
        // The view itself is the page key, which isViewFromObject compares by identity and
        // destroyItem removes.
        container.addView(root);
        return root;
    }
    
    public interface ItemClickListener{
        void onItemClick();
    }

    /** Told when the detail pages ask to be closed. */
    public interface DismissListener {
        void onDismiss();
    }
}
