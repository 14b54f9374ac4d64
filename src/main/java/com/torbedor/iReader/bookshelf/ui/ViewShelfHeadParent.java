package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewShelfHeadParent extends FrameLayout {
    public ViewShelfHeadParent(Context context) {
        super(context);
    }

    public ViewShelfHeadParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface HeadProgressListener {
        void onProgressChanged(float progress);
    }
}
