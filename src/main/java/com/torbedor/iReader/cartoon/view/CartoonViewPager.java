package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import app.core.ChapterBoundaryListener;

public class CartoonViewPager extends ViewPager {
    public CartoonViewPager(Context context) {
        super(context);
    }

    public CartoonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ChapterBoundaryListener mOverScrollListener;

    public void setOverScrollListener(ChapterBoundaryListener chapterBoundaryListener) {
        mOverScrollListener = chapterBoundaryListener;
    }

    public void nextPage() {
    }

    public void scrollToNextPage() {
    }

    public interface OnPageChangeListener {
    }
}
