package com.torbedor.iReader.bookshelf.ui.polyeye.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyTwoLevel extends FrameLayout {
    public MyTwoLevel(Context context) {
        super(context);
    }

    public MyTwoLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
