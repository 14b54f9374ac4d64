package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BookShelfEmptyView extends LinearLayout {
    public BookShelfEmptyView(Context context) {
        super(context);
    }

    public BookShelfEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mFilterType;
    private View.OnClickListener mGoListener;
    public Object importView;
    public Object goView;

    public void setFilterType(int value) {
        mFilterType = value;
    }

    public void setGoListener(View.OnClickListener onClickListener) {
        mGoListener = onClickListener;
    }

    public void refresh() {
    }

    public void refreshTheme() {
    }
}
