package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AbsViewGridBookShelf extends GridView {
    public AbsViewGridBookShelf(Context context) {
        super(context);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean pressDisabled;
    public int pressedPosition;
    public Object coverView;
}
