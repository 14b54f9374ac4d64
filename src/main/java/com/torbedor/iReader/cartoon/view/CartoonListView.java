package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import app.core.ChapterBoundaryListener;

public class CartoonListView extends ListView {
    public CartoonListView(Context context) {
        super(context);
    }

    public CartoonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ChapterBoundaryListener mOverScrollListener;

    public void setOverScrollListener(ChapterBoundaryListener chapterBoundaryListener) {
        mOverScrollListener = chapterBoundaryListener;
    }

    public void animateScrollBy(int value, int value1) {
    }

    public void scrollWithDuration(int value, int value1) {
    }

    public interface OnScrollListener {
    }
}
