package com.torbedor.iReader.View.box;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Frame that lays a dark veil over its content in night mode; the veil can fade in or out.
 */
public class NightShadowFrameLayout extends FrameLayout {

    static final int NIGHT_SHADOW_ALPHA = 0x66;

    final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF mShadowRect = new RectF();
    float mRx;
    float mRy;
    boolean mShadowEnabled = true;
    int mShadowAlpha;

    public NightShadowFrameLayout(Context context) {
        this(context, null);
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mShadowPaint.setColor(0xFF000000);
        mShadowAlpha = isNight() ? NIGHT_SHADOW_ALPHA : 0;
        setWillNotDraw(false);
    }

    static boolean isNight() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    public void setNightShadowEnabled(boolean enabled) {
        mShadowEnabled = enabled;
        invalidate();
    }

    /** Fades the veil in (night) or out (day). */
    public void startNightAnim(boolean isNight) {
        ValueAnimator animator = ValueAnimator.ofInt(mShadowAlpha, isNight ? NIGHT_SHADOW_ALPHA : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowEnabled && mShadowAlpha > 0) {
            mShadowPaint.setAlpha(mShadowAlpha);
            mShadowRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(mShadowRect, mRx, mRy, mShadowPaint);
        }
    }
}
