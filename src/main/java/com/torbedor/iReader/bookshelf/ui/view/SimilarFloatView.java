package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimilarFloatView extends FrameLayout {
    public SimilarFloatView(Context context) {
        super(context);
    }

    public SimilarFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
