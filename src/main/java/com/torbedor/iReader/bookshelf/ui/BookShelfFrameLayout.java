package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import app.core.OutsideClickListener;

public class BookShelfFrameLayout extends FrameLayout {
    public BookShelfFrameLayout(Context context) {
        super(context);
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mEditState;
    private OutsideClickListener mMIClickShadowAreaListener;
    private boolean mOpened;

    public boolean isOpened() {
        return mOpened;
    }

    public void setEditState(boolean enable) {
        mEditState = enable;
    }

    public void setmIClickShadowAreaListener(OutsideClickListener outsideClickListener) {
        mMIClickShadowAreaListener = outsideClickListener;
    }
}
