package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BookCoverImageView extends ImageView {
    public BookCoverImageView(Context context) {
        super(context);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mHeight;

    public void setWH(int width, int height) {
    }

    public void setHeight(int value) {
        mHeight = value;
    }
}
