package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BookCoverView extends ImageView {
    public BookCoverView(Context context) {
        super(context);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mBookCanListen;
    private boolean mCoverDecorated;
    private int mCoverType;
    private int mLeftClip;

    public void setCoverDecorated(boolean enable) {
        mCoverDecorated = enable;
    }

    public void setLeftClip(int value) {
        mLeftClip = value;
    }

    public void setCoverType(int value) {
        mCoverType = value;
    }

    public boolean isBookCanListen() {
        return mBookCanListen;
    }

    public void setBookCanListen(boolean enable) {
        mBookCanListen = enable;
    }
}
