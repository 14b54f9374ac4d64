package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BookDetailView extends LinearLayout {
    public BookDetailView(Context context) {
        super(context);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
