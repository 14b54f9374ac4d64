package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BookShelfTopView extends FrameLayout {
    public BookShelfTopView(Context context) {
        super(context);
    }

    public BookShelfTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
