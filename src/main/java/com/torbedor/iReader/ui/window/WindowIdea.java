package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * A popup holding a caller-supplied body view at a fixed position and size, optionally popping in
 * with a scale-and-fade effect. setBodyView must be called before build, and setWindowPivotY and
 * setOnClickListener too when they are wanted, because build reads all of them once. The effect is
 * started directly on the body view inside build, since both animation hooks are empty.
 */
public class WindowIdea extends AbsWindow {
    private int width, height;
    private int leftMargin, topMargin;
    private View.OnClickListener clickListener;
    private View bodyView;
    /**
     * Defaults to true, and only the six-argument constructor can turn it off.
     */
    private boolean animate = true;
    /** Set by the reader before the window is shown (as on AbsGestureWindow). */
    public boolean noPaddingTop;

    /**
     * Pivots are fractions of the body's own size because build uses RELATIVE_TO_SELF; for
     * example, pivotX 0.5 and pivotY 0 scale from the top centre.
     */
    private float pivotX;
    private float pivotY;

    public WindowIdea(Context context, int x, int y, int width, int height) {
        super(context);
        this.leftMargin = x;
        this.topMargin = y;
        this.width = width;
        this.height = height;
    }

    public WindowIdea(Context context, int x, int y, int width, int height,
                      boolean animate) {
        super(context);
        this.leftMargin = x;
        this.topMargin = y;
        this.width = width;
        this.height = height;
        this.animate = animate;
    }

    public WindowIdea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowIdea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        disableAnimation();

        // The body is placed absolutely through its margins inside the window root.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        bodyView.setLayoutParams(rl);
        addRoot(bodyView);
        if (animate) {
            // Scales from 70% to full size around the pivot while fading in, both over 300 ms. The
            // overshoot interpolator, shared by the set because it is built with true, makes the
            // body briefly grow past full size before settling.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
                    Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            scaleAnimation.setDuration(300);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setInterpolator(new OvershootInterpolator());
            animationSet.setDuration(300);
            bodyView.startAnimation(animationSet);
        }
        // A listener given after build is only stored and never reaches the body view.
        if (clickListener != null) {
            bodyView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected boolean contains(float x, float y) {
        // Before layout the rect is empty, so no point is contained.
        Rect rect = new Rect(bodyView.getLeft(), bodyView.getTop(),
                bodyView.getRight(), bodyView.getBottom());
        return rect.contains((int) x, (int) y);
    }

    @Override
    public View getBottomView() {
        return bodyView;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Takes Y first and X second.
     */
    public void setWindowPivotY(float pivotY, float pivotX) {
        this.pivotY = pivotY;
        this.pivotX = pivotX;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    /**
     * Overridden so the click handler is stored for the body view at build time instead of being
     * set on the window itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void onCloseAnimation() {

    }

    @Override
    public void onEnterAnimation() {

    }
}
