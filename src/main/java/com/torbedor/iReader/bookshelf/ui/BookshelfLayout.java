package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BookshelfLayout extends FrameLayout {
    public BookshelfLayout(Context context) {
        super(context);
    }

    public BookshelfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int nameTextSize;
    public static int namePadding;
}
