package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.torbedor.iReader.module.idriver.Callback;

public class BookShelfTopView extends FrameLayout {
    public BookShelfTopView(Context context) {
        super(context);
    }

    public BookShelfTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mViewHeight;
    public Object mOnSignClickCallback;

    public Object setOnSignClickCallback(Callback callback) {
        mOnSignClickCallback = callback;
        return null;
    }

    public void release() {
    }

    public void refresh() {
    }

    public void reset() {
    }

    public int getViewHeight() {
        return mViewHeight;
    }
}
