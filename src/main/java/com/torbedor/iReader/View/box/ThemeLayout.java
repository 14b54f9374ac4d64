/*
 * Arranges its children in one horizontal row, each centred vertically, with the leftover width
 * split evenly into the gaps so the first child starts at the left padding and the last ends at
 * the right padding. onMeasure sizes the children first, and onLayout reads those measured sizes.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ThemeLayout extends ViewGroup {
    public ThemeLayout(Context context) {
        super(context);
    }

    public ThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = 0;
        int margin = 0;
        int count = getChildCount();
        for (int inx = 0; inx < count; inx++) {
            width += getChildAt(inx).getMeasuredWidth();
        }
        // 子 View 之间平均分配剩余宽度
        if (count > 1) {
            // Example: width 300, padding 10 each side, three children of 40 give (300-20-120)/2 =
            // 80, so children start at 10, 130, 250; a negative result makes children overlap.
            margin = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - width) / (count - 1);
        }
        int startX = getPaddingLeft();
        for (int inx = 0; inx < getChildCount(); inx++) {
            // Centring uses the full measured height and ignores vertical padding: height 50,
            // child 20 gives top 15, bottom 35.
            getChildAt(inx).layout(startX, (getMeasuredHeight() - getChildAt(inx).getMeasuredHeight()) >> 1, startX + getChildAt(inx).getMeasuredWidth(), (getMeasuredHeight() + getChildAt(inx).getMeasuredHeight()) >> 1);
            startX += getChildAt(inx).getMeasuredWidth() + margin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int inx = 0, count = getChildCount(); inx < count; inx++) {
            // No horizontal padding is subtracted here, unlike the height spec below.
            int measureW = getChildMeasureSpec(widthMeasureSpec, 0, getChildAt(inx).getLayoutParams().width);
            int measureH = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), getChildAt(inx).getLayoutParams().height);
            getChildAt(inx).measure(measureW, measureH);
        }
    }
}
