package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import app.core.ChapterBoundaryListener;

/**
 * Vertical list of comic pages for strip reading. Reaching the top or the bottom of the list
 * tells the boundary listener.
 */
public class CartoonListView extends ListView {
    private ChapterBoundaryListener mOverScrollListener;

    public CartoonListView(Context context) {
        super(context);
    }

    public CartoonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(ChapterBoundaryListener listener) {
        mOverScrollListener = listener;
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(CartoonListView.this, scrollState);
                if (scrollState == SCROLL_STATE_IDLE && mOverScrollListener != null && getChildCount() > 0) {
                    if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0) {
                        mOverScrollListener.onFirstChapter();
                    } else if (getLastVisiblePosition() == getCount() - 1
                            && getChildAt(getChildCount() - 1).getBottom() <= getHeight()) {
                        mOverScrollListener.onLastChapter();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(CartoonListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /** Scrolls by distance pixels over duration ms (negative distance scrolls up). */
    public void animateScrollBy(int distance, int duration) {
        smoothScrollBy(-distance, duration);
    }

    public void scrollWithDuration(int distance, int duration) {
        smoothScrollBy(distance, duration);
    }

    /** Scroll events of the list, with the list as an AdapterView. */
    public interface OnScrollListener {
        void onScroll(AdapterView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AdapterView view, int scrollState);
    }
}
