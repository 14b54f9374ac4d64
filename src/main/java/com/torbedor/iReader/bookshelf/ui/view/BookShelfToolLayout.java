package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BookShelfToolLayout extends LinearLayout {
    public BookShelfToolLayout(Context context) {
        super(context);
    }

    public BookShelfToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
