/*
 * A TextView that centres a left or top compound drawable together with its text by shifting the
 * canvas before the normal drawing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ViewCenterDrawableTV extends TextView {

    public ViewCenterDrawableTV(Context context) {
        super(context);
    }

    public ViewCenterDrawableTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewCenterDrawableTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable left = drawables[0];
            if (left != null) {
                // The leftover width after the icon, padding and text is halved to centre the
                // group. For example, a width of 300, a 24px icon, 100px of text and 8px of
                // padding leave 168, giving a shift of 84. measureText treats the text as one
                // line, so this holds only for single-line text.
                float textPaint = getPaint().measureText(getText().toString());
                int drawPadding = getCompoundDrawablePadding();
                float start = getWidth() - (left.getIntrinsicWidth() + textPaint + drawPadding);
                canvas.translate(start / 2.0f, 0);
            }
        }

        if (drawables != null) {
            Drawable top = drawables[1];
            if (top != null) {
                // The text height is taken as the text size, and the leftover height is halved the
                // same way.
                float textPaint = getTextSize();
                int drawPadding = getCompoundDrawablePadding();
                float start = getHeight() - (top.getIntrinsicHeight() + textPaint + drawPadding);
                canvas.translate(0, start / 2.0f);
            }
        }

        super.onDraw(canvas);
    }

}
