/*
 * An AbsoluteLayout that places its second child, a TextView label, right after the text of its
 * first child, an ExpandableTextView. onMeasure measures the text and shows the label only when
 * the text is expanded or overflowing. It then measures the label and stores the label's rectangle
 * in bounds, and onLayout moves the label there after the normal layout pass. The child order is
 * fixed: index 0 must be the ExpandableTextView and index 1 the TextView, or the casts fail.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class TextAbsoluteLayout extends AbsoluteLayout {

    private String label;

    private Paint paint;

    /**
     * Label rectangle written by onMeasure and read by onLayout; it keeps its last value while the
     * label is hidden.
     */
    private Rect bounds = new Rect();

    private int topOffset;

    private int leftOffset;

    public TextAbsoluteLayout(Context context) {
        super(context);
    }

    public TextAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAbsoluteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        TextView child = (TextView) getChildAt(1);
        if (child.getVisibility() == VISIBLE) {
            // Replaces the position that AbsoluteLayout gave the label with the one computed
            // during measure.
            child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ExpandableTextView text = (ExpandableTextView) getChildAt(0);

        // Measuring the text first builds its Layout, which both hasOverflow and
        // getLastLinePosition need.
        text.measure(widthMeasureSpec, heightMeasureSpec);
        boolean hasOverFlow = text.hasOverflow();

        TextView ellipsis = (TextView) getChildAt(1);
        int height = text.getMeasuredHeight();
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        if (text.isExpandedState() || hasOverFlow) {

            ellipsis.setVisibility(VISIBLE);

            // AT_MOST lets the label wrap its content up to the full width; UNSPECIFIED lets it
            // take its natural height.
            int widthMeasureMode = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            int heightMeasureMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            ellipsis.measure(widthMeasureMode, heightMeasureMode);
            int ellipsisWidth = ellipsis.getMeasuredWidth();
            float[] points = text.getLastLinePosition(ellipsisWidth);
            bounds = new Rect(
                    (int) points[0],
                    (int) points[1],
                    (int) points[0] + ellipsisWidth,
                    (int) points[1] + ellipsis.getMeasuredHeight()
            );

            // The label may start a new row below the text, so the height grows to cover it; for
            // example, 120px of text with a 40px label at y = 120 gives 160.
            height = Math.max(height, bounds.bottom);

        } else {
            // While the label is INVISIBLE, onLayout skips moving it, but it still takes part in
            // the normal layout.
            ellipsis.setVisibility(INVISIBLE);
        }

        // The width is always the spec size, whatever the spec mode.
        int widthMeasureMode = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureMode, height);
    }

}
