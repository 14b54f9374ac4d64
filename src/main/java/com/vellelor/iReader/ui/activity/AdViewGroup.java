/*
 * Stretches its children to a fixed height-to-width ratio when the space it is given is taller
 * than that ratio, then centres the wider content over the parent's width. onMeasure widens the
 * box and onLayout shifts every visible child left by half of the overflow. Both steps run only
 * while startRatio is true; otherwise plain RelativeLayout measuring and layout apply.
 * WelcomeAdView turns the ratio on for its SDK path and off for loadZendaliaAd.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdViewGroup extends RelativeLayout {
    /**
     * Target height divided by width. Space with a larger ratio is widened to match it; space with
     * a smaller ratio is left unchanged.
     */
    private final float aspectRatio = 1.3541666f;//高宽比
    private boolean startRatio = true;

    public AdViewGroup(Context context) {
        super(context);
    }

    public AdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!startRatio) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A zero size skips scaling, because dividing by a zero width is meaningless. Both sizes
        // are still forced to EXACTLY below, whatever mode the parent passed.
        if (widthSize > 0 && heightSize > 0) {
            float ratio = ((float) heightSize / widthSize);
            if (ratio > aspectRatio) {//等比缩放
                // Example: 1080 x 1920 gives a ratio of 1.78, above 1.354, so the width becomes
                // (int)(1920 / 1.3541666) = 1417. The width grows rather than the height
                // shrinking.
                widthSize = (int) (heightSize / aspectRatio);
            }
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!startRatio) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int left = 0;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) getParent();
            if (getMeasuredWidth() > group.getWidth()) {
                // With a width of 1417 inside a 1080 parent, left = 168, so each child spans
                // -168..1249 and the excess is split between both sides.
                left = (getMeasuredWidth() - group.getWidth()) / 2;
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every visible child gets the full measured box whatever its own measured size,
                // so children cannot be positioned inside this group while scaling is on.
                child.layout(-left, 0, getMeasuredWidth() - left, getMeasuredHeight());
            }
        }
    }

    public void setStartRatio(boolean startRatio) {
        this.startRatio = startRatio;
    }
}
