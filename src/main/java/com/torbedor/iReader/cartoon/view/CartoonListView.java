package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CartoonListView extends ListView {
    public CartoonListView(Context context) {
        super(context);
    }

    public CartoonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollListener {
    }
}
