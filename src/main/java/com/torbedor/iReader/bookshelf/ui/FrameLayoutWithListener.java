package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutWithListener extends FrameLayout {
    public FrameLayoutWithListener(Context context) {
        super(context);
    }

    public FrameLayoutWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
