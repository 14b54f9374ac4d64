/*
 * A GridView with no vertical scrollbar whose onMeasure may take the incoming exact sizes as its
 * result. onMeasure and setNumColumns share two fields that decide when it may.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Once a measure pass with items has run, this grid returns the exact parent size without
 * measuring again while the width stays the same. setNumColumns turns that shortcut off until
 * the next full measure.
 */
public class CartoonGridView extends GridView {
    /**
     * When true, an exact measure at lastMeasuredWidth is answered without the full measure. Each
     * full measure sets it and setNumColumns clears it.
     */
    private boolean needsRemeasure;
    private int lastMeasuredWidth;

    public CartoonGridView(Context context) {
        super(context);
        initView();
    }

    public CartoonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CartoonGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or no items the full measure always runs, yet the shortcut is armed for
        // the current width.
        if (count <= 0) {
            needsRemeasure = true;
            lastMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both modes must be EXACTLY so the spec sizes are final. After a full measure at width
        // 1080, an exact 1080 x 1920 spec is used as is, while width 720 runs the full measure
        // again.
        if (needsRemeasure && widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY
                && widthSize == lastMeasuredWidth) {
            setMeasuredDimension(widthSize, heightSize);
        } else {
            needsRemeasure = true;
            lastMeasuredWidth = widthSize;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        needsRemeasure = false;
        super.setNumColumns(numColumns);
    }
}
