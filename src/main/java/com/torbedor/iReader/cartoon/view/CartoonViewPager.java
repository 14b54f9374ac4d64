package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import app.core.ChapterBoundaryListener;

/**
 * Pager of comic pages. Swiping past the first or the last page tells the boundary listener, so
 * the reader can say there is no earlier or later chapter.
 */
public class CartoonViewPager extends ViewPager {
    private ChapterBoundaryListener mOverScrollListener;
    private float mDownX;

    public CartoonViewPager(Context context) {
        super(context);
    }

    public CartoonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(ChapterBoundaryListener listener) {
        mOverScrollListener = listener;
    }

    public void nextPage() {
        if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        } else if (mOverScrollListener != null) {
            mOverScrollListener.onLastChapter();
        }
    }

    public void scrollToNextPage() {
        nextPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                int slop = getWidth() / 5;
                if (mOverScrollListener != null && getAdapter() != null) {
                    if (dx > slop && getCurrentItem() == 0) {
                        mOverScrollListener.onFirstChapter();
                    } else if (dx < -slop && getCurrentItem() == getAdapter().getCount() - 1) {
                        mOverScrollListener.onLastChapter();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The reader's page listener. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
