/*
 * Keeps a single floating child pinned to the group's bottom-right corner and shows or hides it
 * with an animation. layoutChild lifts the child by mBottomMargin plus how far the group extends
 * below the activity's content view, and records mTargetY so that setTranslationY measures from
 * it. setVisibleAnimated(true) runs a ValueAnimator from the current mAnimProgress to 1 over the
 * remaining share of 250 ms, with a FloatUpdateListener given this group; hiding is deferred 700
 * ms through mHideRunnable. With any other child count the group lays out like a plain FrameLayout
 * and ignores visibility requests.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class FloatViewGroup extends FrameLayout {

    private static final float DEFAULT_ALPHA = 0.8f;

    private static final int ANIM_DURATION = 250;

    private int mBottomMargin;

    /**
     * Package-private, like mAnimProgress and mAnimator, so the listener and runnable classes
     * given this group can reach them.
     */
    int mChildWidth = 0;

    private BaseFragment mFragment;

    private boolean mVisible = false;

    float mAnimProgress = 0;

    private int mTargetY = 0;

    private int mLayoutY = 0;

    ValueAnimator mAnimator = null;
    /**
     * Posted for delayed hiding; removeCallbacks cancels it before each new hide or show.
     */
    private Runnable mHideRunnable = new HideRunnable(this);

    {
        // An instance initializer runs before every constructor body, so the margin is set for all
        // three constructors.
        mBottomMargin = IreaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.disclaimer_height);
    }

    public FloatViewGroup(@NonNull Context context) {
        super(context);
    }

    public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives how far the group's bottom sits below the content view's bottom, in screen pixels. For
     * example, a group at screen top 100 and 800 high ends at 900; content at top 50 and 800 high
     * ends at 850, giving 50. The current translation is subtracted so it does not count, and with
     * no activity the result is just minus the translation.
     */
    private int computeOffset() {
        float offset = 0;
        Activity aty = null;
        if (getContext() instanceof Activity) {
            aty = (Activity) getContext();
        } else {
            aty = APP.getCurrActivity();
        }
        if (aty != null) {
            View view = aty.findViewById(android.R.id.content);
            int[] loc = new int[2];
            getLocationOnScreen(loc);
            offset = loc[1];            
            if (view != null) {
                view.getLocationOnScreen(loc);
                offset += getHeight() - loc[1] - view.getHeight();
            }
        }
        offset -= getTranslationY();
        return (int) offset;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }

    public void setTargetY(int y) {
        mTargetY = y;
    }

    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setVisibleAnimated(boolean visible) {
        if (getChildCount() == 1) {
            // Hiding only marks the state and defers the work by 700 ms, replacing any pending
            // hide.
            if (!visible && mVisible) {
                mVisible = false;
                removeCallbacks(mHideRunnable);
                postDelayed(mHideRunnable, 700L);
            } else if (visible && !mVisible) {
                mVisible = true;
                removeCallbacks(mHideRunnable);
                if (mAnimator != null) {
                    if (mAnimator.isRunning()) {
                        mAnimator.cancel();
                    }
                } 
                // The first show animates from 0; later shows continue from the current progress,
                // and one already at 1 returns without animating.
                if (mAnimator == null) {
                    mAnimator = ValueAnimator.ofFloat(0, 1);
                } else {
                    if (mAnimProgress == 1) {
                        return;
                    }
                    mAnimator.setFloatValues(mAnimProgress, 1);
                }
                // Scales the time with the distance left: progress 0.6 gives 250 × 0.4 = 100 ms.
                mAnimator.setDuration((long) (ANIM_DURATION * (1 - mAnimProgress)));
                mAnimator.addUpdateListener(new FloatUpdateListener(this));
                mAnimator.start();
            }
        }
    }

    public void layoutChild() {
        if (getChildCount() == 1) {
            int offset = computeOffset();
            offset += mBottomMargin;
            final View child = getChildAt(0);
            mChildWidth = child.getMeasuredWidth();
            // The child's right edge meets the group's right edge: a 1080-wide group with a
            // 200-wide child puts it at 880..1080.
            child.layout(getWidth() - mChildWidth, getHeight() - child.getMeasuredHeight() - offset,
                    getWidth(), getHeight() - offset);
            mLayoutY = mTargetY;
        }
    }

    /** While the page scrolls the float slides away; it comes back once scrolling stops. */
    public void setScrolling(boolean scrolling) {
        setVisibleAnimated(!scrolling);
    }

    /** How long the running slide still takes, ms. */
    public long getLeftTime() {
        return getAnimDuration();
    }

    public long getAnimDuration() {
        // Uses the same formula as the duration set when a show starts.
        return (long) (ANIM_DURATION * (1 - mAnimProgress));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 1) {
            layoutChild();
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        // Translation is measured from the recorded mLayoutY: with mLayoutY 30, a request of 100
        // applies 70.
        super.setTranslationY(translationY - mLayoutY);
    }
}
