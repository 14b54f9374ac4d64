package com.torbedor.iReader.bookshelf.ui.polyeye;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwoLevelLoading extends FrameLayout {
    public TwoLevelLoading(Context context) {
        super(context);
    }

    public TwoLevelLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
