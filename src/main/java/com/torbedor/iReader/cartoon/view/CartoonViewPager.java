package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;

public class CartoonViewPager extends android.support.v4.view.ViewPager {
    public CartoonViewPager(Context context) {
        super(context);
    }

    public CartoonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener {
    }
}
