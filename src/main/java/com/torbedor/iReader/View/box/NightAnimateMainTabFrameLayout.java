package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the main tabs: the current tab's page fills it, the tab buttons share a row at its
 * bottom and an optional status bar view sits on top. It tells a listener once it has been drawn
 * for the first time.
 */
public class NightAnimateMainTabFrameLayout extends NightAnimateLayout implements OnThemeChangedListener {

    /** The layout has been drawn completely once. */
    public interface OnCompleteDrawListener {
        void onCompleteDraw();
    }

    /** Told halfway through the night animation, when the veil is switched. */
    public interface OnPolyEyeMidAnimListener {
        void onMidAnim(boolean isNight);
    }

    private final List<View> mTabs = new ArrayList<View>();
    private View mStatusView;
    private OnCompleteDrawListener mCompleteDrawListener;
    private OnPolyEyeMidAnimListener mMidAnimListener;
    private boolean mDrawn;

    public NightAnimateMainTabFrameLayout(Context context) {
        this(context, null);
    }

    public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(View tab) {
        mTabs.add(tab);
        addView(tab);
    }

    public View getTab(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /** Forgets the tabs; their views are removed by the caller. */
    public void clearTabs() {
        mTabs.clear();
    }

    public void setStatusView(View statusView) {
        mStatusView = statusView;
    }

    public void setOnCompleteDrawListener(OnCompleteDrawListener listener) {
        mCompleteDrawListener = listener;
    }

    public void setOnPolyEyeMidAnimListener(OnPolyEyeMidAnimListener listener) {
        mMidAnimListener = listener;
    }

    @Override
    public void startNightAnim(final boolean isNight) {
        super.startNightAnim(isNight);
        if (mMidAnimListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMidAnimListener.onMidAnim(isNight);
                }
            }, 150);
        }
    }

    private int tabBarHeight() {
        int height = 0;
        for (int i = 0; i < mTabs.size(); i++) {
            View tab = mTabs.get(i);
            if (tab.getParent() == this && tab.getVisibility() != GONE) {
                height = Math.max(height, tab.getMeasuredHeight());
            }
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int attachedTabs = 0;
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).getParent() == this && mTabs.get(i).getVisibility() != GONE) {
                attachedTabs++;
            }
        }
        // the tab row has the bottom bar's height; a plain tab view would take all it is offered
        int barHeight = getResources().getDimensionPixelSize(com.vellelor.iReaderFree.R.dimen.bottom_navigation_bar_height);
        for (int i = 0; i < mTabs.size(); i++) {
            View tab = mTabs.get(i);
            if (tab.getParent() == this) {
                tab.measure(MeasureSpec.makeMeasureSpec(width / Math.max(1, attachedTabs), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.min(barHeight, height), MeasureSpec.EXACTLY));
            }
        }
        int bar = tabBarHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mTabs.contains(child) || child.getVisibility() == GONE) {
                continue;
            }
            if (child == mStatusView) {
                int statusHeight = child.getLayoutParams() != null && child.getLayoutParams().height > 0
                        ? child.getLayoutParams().height : 0;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(statusHeight, MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(height - bar, MeasureSpec.EXACTLY), 0);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int bar = tabBarHeight();
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (mTabs.contains(child)) {
                child.layout(x, height - bar, x + child.getMeasuredWidth(), height);
                x += child.getMeasuredWidth();
            } else if (child == mStatusView) {
                child.layout(0, 0, width, child.getMeasuredHeight());
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mDrawn) {
            mDrawn = true;
            if (mCompleteDrawListener != null) {
                mCompleteDrawListener.onCompleteDraw();
            }
        }
    }

    /** The skin or the night mode changed: the veil follows the night mode. */
    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        if (hasDayModeChanged) {
            startNightAnim(isNight());
        }
    }
}
