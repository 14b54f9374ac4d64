/*
 * Lets a ScrollView act as a nested-scrolling parent that hides and reveals a header strip of
 * mHeaderHeight pixels before an inner scrolling view moves. Each vertical scroll or fling from
 * the nested child first passes through consumeScrollY or flingIfNeeded, which keep the scroll
 * position between 0 and mHeaderHeight. Leftover scroll is passed on to the optional mNestedChild
 * set through setNestedChild. When the gesture stops, the view snaps the header fully open or
 * fully closed, and it never intercepts touches from its children.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomNestedScrollView extends ScrollView implements NestedScrollingParent {

    /**
     * How far the header may scroll away; initView sets it from the title_bar_height dimension and
     * setHeaderHeight can replace it.
     */
    private int mHeaderHeight;
    private NestedScrollingParentHelper mParentHelper;
    /**
     * Optional; every use is null-checked, so without it scroll events simply stop here.
     */
    private NestedScrollingChild mNestedChild;

    public CustomNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Scrolls by the part of dy that keeps scrollY inside 0..mHeaderHeight and returns that part.
     * For example, with a header of 100 and scrollY 80, dy 30 is clipped to 20; with scrollY 10,
     * dy -25 becomes -10; dy 0 or a position already at the limit gives 0.
     */
    private int consumeScrollY(int dy) {
        if (dy > 0 && getScrollY() < mHeaderHeight) {
            if ((mHeaderHeight - getScrollY()) < dy){
                dy = (mHeaderHeight - getScrollY());
            }
            scrollBy(0, dy);
        } else if (dy < 0 && getScrollY() > 0) {
            if ((getScrollY() + dy) <= 0) {
                dy = -getScrollY();
            }
            scrollBy(0, dy);
        } else {
            dy = 0;
        }
        return dy;
    }

    private boolean flingIfNeeded(int velocityY) {
        // && binds tighter than ||, so this is true for an upward fling while the header is not
        // fully hidden, or a downward fling while it is not fully shown.
        boolean hiddable = getScrollY() < mHeaderHeight && velocityY > 0 || getScrollY() > 0 && velocityY < 0;
        if (hiddable) {
            fling(velocityY);
        }
        return hiddable;
    }

    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
    }

    /**
     * Runs from every constructor, so the helper and header height exist before any nested-scroll
     * callback arrives.
     */
    public void initView(Context context) {
        //设置overscrollview的滑动模式； OVER_SCROLL_NEVER，实际上就是关闭overscroll
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mParentHelper = new NestedScrollingParentHelper(this);
        mHeaderHeight = (int) context.getResources().getDimension(R.dimen.title_bar_height);
    }

    public void setNestedChild(NestedScrollingChild nestedScrollingChild) {
        mNestedChild = nestedScrollingChild;
    }
    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super still sees each event so ScrollView can keep its own gesture state, but its answer
        // is dropped and children keep every touch.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Ignored so that a focused child does not scroll this view
    }

    /**
     * Places child 0 at the padding corner at its measured size; super.onLayout, which lays the
     * child out again, runs only when the bounds changed. A failing child layout is printed and
     * the layout carries on.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 1) {
            super.onLayout(changed, l, t, r, b);
        } else {
            View view = getChildAt(0);
            try {
                view.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + view.getMeasuredWidth(),
                        getPaddingTop() + view.getMeasuredHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (changed) {
                super.onLayout(changed, l, t, r, b);
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Reports the fling as handled whenever the child left it unconsumed, even if
        // flingIfNeeded chose not to move.
        if (!consumed) {
            flingIfNeeded((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning flingIfNeeded's result tells the child the header took the fling, so the child
        // skips its own.
        return flingIfNeeded((int) velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // The header gets the vertical delta before the child does; horizontal movement is never
        // consumed.
        dy = consumeScrollY(dy);
        consumed[0] = 0;
        consumed[1] = dy;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The header takes what it can of the child's leftover, and the rest is reported onward as
        // unconsumed. For example, dyUnconsumed -30 at scrollY 10 consumes -10 and passes on -20.
        int dyConsume = consumeScrollY(dyUnconsumed);
        int dyUnconsume = dyUnconsumed - dyConsume;
        if (null != mNestedChild) {
            mNestedChild.dispatchNestedScroll(0, dyConsume, 0, dyUnconsume, null);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // The helper records the axes read back by getNestedScrollAxes; the child then opens its
        // own vertical nested scroll so its later dispatchNestedScroll has a session to report
        // into.
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        if (null != mNestedChild) {
            mNestedChild.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View child) {
        mParentHelper.onStopNestedScroll(child);
        if (null != mNestedChild) {
            mNestedChild.stopNestedScroll();
        }
        // With a header of 100, a scrollY of 60 snaps by 40 to fully hidden, while 50 or less
        // scrolls back to 0.
        if (getScrollY() > mHeaderHeight/2) {
            smoothScrollBy(0, mHeaderHeight - getScrollY());
        } else {
            smoothScrollBy(0, -getScrollY());
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Every scrollBy on this view moves 60% of the request, truncated toward zero: 10 gives 6,
        // 1 gives 0, -5 gives -3.
        super.scrollBy(x, (int)(y * 0.6));
    }
}
