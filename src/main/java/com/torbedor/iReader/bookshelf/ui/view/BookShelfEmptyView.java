package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BookShelfEmptyView extends LinearLayout {
    public BookShelfEmptyView(Context context) {
        super(context);
    }

    public BookShelfEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
