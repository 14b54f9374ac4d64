package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout that lays a dark veil over its content in night mode, unless turned off.
 */
public class NightShadowRelativeLayout extends RelativeLayout {

    private final Paint mShadowPaint = new Paint();
    private boolean mShadowEnabled = true;

    public NightShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public NightShadowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightShadowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mShadowPaint.setColor(0xFF000000);
        mShadowPaint.setAlpha(NightShadowFrameLayout.NIGHT_SHADOW_ALPHA);
        setWillNotDraw(false);
    }

    public void setNightShadowEnabled(boolean enabled) {
        mShadowEnabled = enabled;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowEnabled && NightShadowFrameLayout.isNight()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mShadowPaint);
        }
    }
}
