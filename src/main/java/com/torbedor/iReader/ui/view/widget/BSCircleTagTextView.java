package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An option of the bookshelf sort menu. Its tag is the sort mode it stands for; the option of the
 * current mode gets a dot before its text.
 */
public class BSCircleTagTextView extends TextView {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;

    public BSCircleTagTextView(Context context) {
        this(context, null);
    }

    public BSCircleTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(0xFFE8554D);
    }

    /** Marks this option when mode is the sort mode in its tag. */
    public void setSortMode(int mode) {
        mChecked = getTag() instanceof Integer && (Integer) getTag() == mode;
        setSelected(mChecked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getPaddingLeft() / 2f, getHeight() / 2f, radius, mDotPaint);
        }
    }
}
