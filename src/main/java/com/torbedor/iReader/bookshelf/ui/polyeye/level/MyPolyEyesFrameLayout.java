package com.torbedor.iReader.bookshelf.ui.polyeye.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyPolyEyesFrameLayout extends FrameLayout {
    public MyPolyEyesFrameLayout(Context context) {
        super(context);
    }

    public MyPolyEyesFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSupportPolyEyeListener {
        void supportPolyEye(boolean isSupport);
    }
}
