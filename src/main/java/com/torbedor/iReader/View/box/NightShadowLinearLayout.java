package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout that lays a dark veil, with optionally rounded corners, over its content in night
 * mode.
 */
public class NightShadowLinearLayout extends LinearLayout {

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mShadowRect = new RectF();
    private float mRx;
    private float mRy;

    public NightShadowLinearLayout(Context context) {
        this(context, null);
    }

    public NightShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowPaint.setColor(0xFF000000);
        mShadowPaint.setAlpha(NightShadowFrameLayout.NIGHT_SHADOW_ALPHA);
        setWillNotDraw(false);
    }

    public void setRadius(float rx, float ry) {
        mRx = rx;
        mRy = ry;
        invalidate();
    }

    public void setRxRy(int rx, int ry) {
        setRadius(rx, ry);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (NightShadowFrameLayout.isNight()) {
            mShadowRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(mShadowRect, mRx, mRy, mShadowPaint);
        }
    }
}
