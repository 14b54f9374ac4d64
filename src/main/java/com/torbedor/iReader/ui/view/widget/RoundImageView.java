package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image with rounded corners (type 1) or cut to a circle (type 2); type 0 draws it plainly. The
 * shadow border width is shared by every instance.
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ROUND = 1;
    public static final int TYPE_CIRCLE = 2;

    private static int sBorderShadowWidth;

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private int mType = TYPE_ROUND;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setBoderShadowWidth(int width) {
        sBorderShadowWidth = width;
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mType == TYPE_NORMAL) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = mType == TYPE_CIRCLE ? Math.min(mRect.width(), mRect.height()) / 2
                : Math.max(sBorderShadowWidth / 2f, 4 * getResources().getDisplayMetrics().density);
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
