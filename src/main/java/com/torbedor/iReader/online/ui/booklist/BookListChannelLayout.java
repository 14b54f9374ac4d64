/*
 * A frame layout with two stacked children, where child 1 is scrolled vertically to uncover child
 * 0 behind it. Collapsed means child 1 has scroll 0. Expanded means it is scrolled to minus
 * getContentHeight, which pushes it down by that amount. settle picks the target state from
 * distance or velocity and runs a 300 ms ScrollAnimation, while toggle jumps there at once.
 * dispatchDraw shows child 0 only while child 1 is moved and, on API 14 and up, paints a shadow
 * that fades as the panel opens. getContentHeight also resizes child 0 whenever the layout's
 * measured height changes.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * 书单界面带动画层叠效果的布局
 *
 */
public class BookListChannelLayout extends FrameLayout {
    /**
     * Holds the target state: it is set before the animation starts, so during ScrollAnimation it
     * names where the panel is going.
     */
    public int state = STATE_COLLAPSED;
    public static final int STATE_COLLAPSED = 10;
    public static final int STATE_EXPANDED = 11;

    private Drawable shadowDrawable;
    private GradientDrawable shadowGradient;
    private float shadowAlpha = 0.6f;
    private int shadowHeight;

    public static final int MIN_API_LEVEL_ICS = 14;

    /**
     * Worked out once at construction from the application context.
     */
    private float swipeThreshold = Util.dipToPixel2(IreaderApplication.getInstance(),150);

    private float downY;
    private float downX;
    private float lastY;

    private int measuredHeightCache;

    private float touchSlop;

    private VelocityTracker velocityTracker;
    private boolean isDragging = false;

    public BookListChannelLayout(Context context) {
        super(context);
        init(context);
    }

    public BookListChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Picks the target state from the scroll distance and velocity, then animates to it
    private void settle(int velocity, int direction) {
        if (state == STATE_COLLAPSED) {
            // Collapsed case: the panel opens if it was dragged past the threshold or flung faster
            // than 1000. The scroll is negative when pulled down, hence abs. For example, with a
            // threshold of 300 px and scrollY of -350, the state becomes expanded.
            if (Math.abs(getChildAt(1).getScrollY()) > swipeThreshold || velocity > 1000) {
                state = STATE_EXPANDED;
            } else {
                state = STATE_COLLAPSED;
            }
        } else {
            // Expanded case: the panel closes if it was pushed back by at least the threshold, or
            // flung below -1000. For example, with content 1000 and threshold 300, scrollY -650
            // gives 650 <= 700, so the state becomes collapsed.
            if (Math.abs(getChildAt(1).getScrollY()) <= getContentHeight() - swipeThreshold || velocity < -1000) {
                state = STATE_COLLAPSED;
            } else {
                state = STATE_EXPANDED;
            }
        }
        // A new animation is made on each call, and starting it on this layout replaces any one
        // that is running.
        ScrollAnimation animator = new ScrollAnimation();
        animator.setDuration(300);
        startAnimation(animator);
    }

    class ScrollAnimation extends Animation {

        private ScrollAnimation() {
        }

        BookListChannelLayout getLayout() {
            return BookListChannelLayout.this;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            if (state == STATE_COLLAPSED) {
                // Scales the current scroll toward 0. Each frame reads the scroll left by the last
                // frame, so the motion compounds rather than being linear. It ends at exactly 0
                // when t is 1, and -600 at t=0.5 becomes -300.
                getChildAt(1).scrollTo(0,
                        (int) (getChildAt(1).getScrollY() * (1.0f - interpolatedTime)));
            } else {
                // Moves by fraction t of the remaining gap to minus the content height, and lands
                // exactly there when t is 1.
                getChildAt(1).scrollTo(
                        0,
                        (int) (getChildAt(1).getScrollY() + (-getContentHeight() - getChildAt(1).getScrollY())
                                * interpolatedTime));
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setAnimationListener(new ScrollAnimationListener(this));
        }

    }

    public BookListChannelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.getTouchSlop();

        this.setAlwaysDrawnWithCacheEnabled(false);
        this.setBackgroundDrawable(null);
        this.setDrawingCacheEnabled(false);
        this.setWillNotCacheDrawing(false);

        // Shadow drawables exist only on API 14 and up, and dispatchDraw checks the same level
        // before using them.
        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL_ICS) {
            shadowDrawable = getResources().getDrawable(R.drawable.booklist_channel_shadow);
            shadowGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                    0x00BBBBBB, 0x77BBBBBB});
            shadowHeight = Util.dipToPixel2(getContext(), 10);
        }
    }

    public float getContentHeight() {
        // Before the first measure this falls back to 430 dp. After it, the value is the measured
        // height less 50 dp: 1800 px minus 150 px gives 1650.
        float height = Util.dipToPixel2(IreaderApplication.getInstance(),430);

        if (getMeasuredHeight() > 0) {
            height = getMeasuredHeight()
                    - Util.dipToPixel2(getContext(), 50);
        }
        // Side effect: child 0 is resized to the content height when the measured height differs
        // from the last call. Child 0 must carry FrameLayout LayoutParams.
        if (measuredHeightCache != getMeasuredHeight()) {
            LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
            params.height = (int) height;
            getChildAt(0).setLayoutParams(params);
        }
        measuredHeightCache = getMeasuredHeight();
        return height;
    }

    public boolean isListAtTop() {
        // Expects child 1 to be a ViewGroup whose first child is a ListView; otherwise the casts
        // throw ClassCastException.
        ListView listChild = (ListView) ((ViewGroup) getChildAt(1)).getChildAt(0);
        int position = listChild.getFirstVisiblePosition();
        boolean atTop = false;
        if (position == 0) {
            final View v = listChild.getChildAt(position);
            // The list is at the top when position 0 is first and its row sits at 0, or when there
            // are no rows at all.
            atTop = (v == null) || (v.getTop() == 0);
        }
        return atTop;
    }

    public boolean isScrollViewAtBottom() {
        ScrollView scrollView = (ScrollView)getChildAt(0);
        int scrollViewHeight = scrollView.getChildAt(0).getMeasuredHeight();
        // The ScrollView counts as at the bottom once its scroll offset plus the content height
        // reaches its inner child's height.
        float visibleScrollViewHeight = scrollView.getScrollY() + getContentHeight();
        return visibleScrollViewHeight >= scrollViewHeight;
    }

    public void flingToggle() {
        if (state == STATE_COLLAPSED) {
            // Velocities just past ±1000 force settle to switch state, whatever the scroll
            // distance.
            settle(1001, 1);
        } else {
            settle(-1001, 1);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child 0 is hidden while the panel is closed and at rest.
        if (Math.abs(getChildAt(1).getScrollY()) > 0) {
            getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            getChildAt(0).setVisibility(View.INVISIBLE);
        }
        super.dispatchDraw(canvas);
        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL_ICS) {
            // A gradient strip shadowHeight tall ends at the panel's top edge, which is at
            // |scrollY|.
            shadowGradient.setBounds(0, Math.abs(getChildAt(1).getScrollY()) - shadowHeight, getWidth(),
                    Math.abs(getChildAt(1).getScrollY()));
            shadowGradient.draw(canvas);

            shadowDrawable.setBounds(0, 0, getWidth(), Math.abs(getChildAt(1).getScrollY()));
            // Alpha falls linearly as the panel opens. At half open it is 255*(0.6-0.3) = 76, and
            // fully open it is 0. When closed the bounds have zero height.
            float shadowAlphaMod = (float)Math.abs(getChildAt(1).getScrollY()) / getContentHeight();

            shadowDrawable
                    .setAlpha((int)(255 * (shadowAlpha - shadowAlphaMod * shadowAlpha)));
            shadowDrawable.draw(canvas);
        }
    }

    public void toggle() {
        if (state == STATE_COLLAPSED) {
            state = STATE_EXPANDED;
            // Jumps at once with no animation, and the result is stored in scrollPosition.
            getChildAt(1).scrollTo(0, (int)(-getContentHeight()));
        } else {
            state = STATE_COLLAPSED;
            getChildAt(1).scrollTo(0, 0);
        }
        scrollPosition = getChildAt(1).getScrollY();
        invalidate();
    }

    protected void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        // Set to null after recycling so that a second call does not recycle it again.
        velocityTracker = null;
    }

	float scrollPosition;


}
