package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root frame of the shelf page: the head, the grid, the empty view and the folder frames are
 * stacked in it.
 */
public class FrameLayoutWithListener extends FrameLayout {
    public FrameLayoutWithListener(Context context) {
        super(context);
    }

    public FrameLayoutWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
