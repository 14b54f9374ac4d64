package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ViewGridBookShelf extends AbsViewGridBookShelf {
    public ViewGridBookShelf(Context context) {
        super(context);
    }

    public ViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IDrawCompleteListener {
    }

    public interface DrawCompleteListener {
        void onDrawComplete();
    }
}
