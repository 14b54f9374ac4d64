package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import app.core.ReadTimeListener;

public class BookShelfToolLayout extends LinearLayout implements ReadTimeListener {
    public BookShelfToolLayout(Context context) {
        super(context);
    }

    public BookShelfToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String mFilterText;
    private int mFilterType;
    private boolean mReadEditEnable;
    private boolean mReadFilterViewEnable;

    public void resetFilter() {
    }

    public void setReadFilterViewEnable(boolean enable) {
        mReadFilterViewEnable = enable;
    }

    public void setReadEditEnable(boolean enable) {
        mReadEditEnable = enable;
    }

    public void clearFilter() {
    }

    public void setFilterText(String text) {
        mFilterText = text;
    }

    public void setFilterType(int value) {
        mFilterType = value;
    }

    public void setReadTimeText(int value, int value1) {
    }
}
