package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.Toast;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;

/**
 * Holds the shelf head (sign-in and banner area) above the book grid. While the grid is at its
 * top, a downward drag scrolls the whole content down (negative scrollY): released past
 * PULL_HEIGHT the head stays pulled open at -PULL_HEIGHT, otherwise it springs back to 0;
 * released a search strip's height further, the pull-to-search strip also hears it. The
 * progress listener hears how far the head is pulled (0 at rest, 1 fully pulled).
 */
public class ViewShelfHeadParent extends FrameLayout implements OnThemeChangedListener {
    public static final int HEAD_OFFSET = Util.dipToPixel2(APP.getAppContext(), 0);
    public static final int DEFAULT_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 60);
    public static final int PULL_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 80);
    public static int headScrollRange = Util.dipToPixel2(APP.getAppContext(), 160);

    private ViewHeadLayout mViewHeadLayout;
    private ViewGridBookShelf mGridBookShelf;
    private PullShelfRefreshView mPullToSearch;
    private HeadProgressListener mHeadChangedListener;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private boolean mPullEnabled = true;
    private boolean mPullShelfDisable;
    private boolean mInEditMode;
    private boolean mGuideMode;
    private boolean mStatusBarTransparent;
    private boolean mDragging;
    private float mDownY;
    private float mLastY;

    public ViewShelfHeadParent(Context context) {
        this(context, null);
    }

    public ViewShelfHeadParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void init(FragmentActivity activity) {
        setClipChildren(false);
        scrollTo(0, 0);
    }

    public void setHeadChangedListener(HeadProgressListener listener) {
        mHeadChangedListener = listener;
    }

    public void setViewHeadLayout(ViewHeadLayout headLayout) {
        if (mViewHeadLayout != null) {
            removeView(mViewHeadLayout);
        }
        mViewHeadLayout = headLayout;
        if (headLayout != null && headLayout.getParent() == null) {
            addView(headLayout, 0);
        }
    }

    public ViewHeadLayout getViewHeadLayout() {
        return mViewHeadLayout;
    }

    /** The search strip that shows above the head while it is pulled down. */
    public void setViewShelfPullToSearch(PullShelfRefreshView view) {
        if (mPullToSearch != null) {
            removeView(mPullToSearch);
        }
        mPullToSearch = view;
        if (view != null && view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DEFAULT_HEIGHT);
            params.topMargin = -DEFAULT_HEIGHT;
            addView(view, params);
        }
    }

    public void setmGridBookShelf(ViewGridBookShelf grid) {
        mGridBookShelf = grid;
    }

    public void setPullEnabled(boolean enabled) {
        mPullEnabled = enabled;
    }

    public void setPullShelfDisable(boolean disable) {
        mPullShelfDisable = disable;
    }

    public void setIsInEditMode(boolean editMode) {
        mInEditMode = editMode;
    }

    public void setGuideMode(boolean guideMode) {
        mGuideMode = guideMode;
    }

    public void setStatusBarTransparent(boolean transparent) {
        mStatusBarTransparent = transparent;
    }

    public void setDisableFirstAutoPlay(boolean disable) {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.setDisableFirstAutoPlay(disable);
        }
    }

    /** Height of the head: the grid's top padding. The status bar adds to it when transparent. */
    public int getHeaderHeight() {
        int height = mViewHeadLayout == null ? 0 : mViewHeadLayout.getLayoutParams() != null
                && mViewHeadLayout.getLayoutParams().height >= 0
                ? mViewHeadLayout.getLayoutParams().height : mViewHeadLayout.getViewHeight();
        return mStatusBarTransparent ? height + Util.getStatusBarHeight() : height;
    }

    public boolean isHeadVisible() {
        return mViewHeadLayout != null && mViewHeadLayout.isShown() && getScrollY() <= 0;
    }

    public void refreshLayout(FragmentActivity activity) {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.updateLayout();
        }
        requestLayout();
    }

    public void updateHead() {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.refreshView();
        }
    }

    public void updateBanner() {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.updateDecoration();
        }
    }

    public void updateTheme() {
        onThemeChanged(true);
    }

    @Override
    public void onThemeChanged(boolean hasDayModeChanged) {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.refreshView();
        }
        invalidate();
    }

    public void onPause() {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.pauseRecVideo();
        }
    }

    /**
     * The progress listener's answer to a fully pulled head; it hears every progress change, so
     * these only record the state and neither scroll nor report progress again.
     */
    public void onExpanded() {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.setExpanded(true);
        }
    }

    public void onCollapsed() {
        if (mViewHeadLayout != null) {
            mViewHeadLayout.setExpanded(false);
        }
    }

    /** Puts the head back at rest; with a transparent status bar the head starts below it. */
    public void resetHeadPosition(boolean statusBarTransparent) {
        mStatusBarTransparent = statusBarTransparent;
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        notifyProgress();
    }

    /** Shows the pull guide by pulling the head open; the guide stays until the user scrolls. */
    public void showGuide(boolean statusBarTransparent) {
        mStatusBarTransparent = statusBarTransparent;
        mGuideMode = true;
        scrollHeadTo(-PULL_HEIGHT);
    }

    /** Shows text above the head for duration ms; a book just finished makes it a reminder. */
    public void showPullTip(boolean markAsRead, String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(getContext(), text, duration > 1000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void scrollHeadTo(int y) {
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            notifyProgress();
            postInvalidateOnAnimation();
        }
    }

    private void notifyProgress() {
        if (mHeadChangedListener != null) {
            mHeadChangedListener.onProgressChanged(Math.min(1f, -getScrollY() / (float) PULL_HEIGHT));
        }
    }

    private boolean canPull() {
        return mPullEnabled && !mPullShelfDisable && !mInEditMode && (mGridBookShelf == null || mGridBookShelf.isAtTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (canPull() && (dy > mTouchSlop || (getScrollY() < 0 && Math.abs(dy) > mTouchSlop))) {
                    mDragging = true;
                    mLastY = ev.getY();
                    if (mPullToSearch != null) {
                        mPullToSearch.start();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Half of the finger's travel, so the pull feels resisted.
                    int y = (int) (getScrollY() - (ev.getY() - mLastY) / 2);
                    scrollTo(0, Math.max(-headScrollRange, Math.min(0, y)));
                    mLastY = ev.getY();
                    mGuideMode = false;
                    notifyProgress();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    boolean open = getScrollY() <= -PULL_HEIGHT;
                    // Let go past the open head by the search strip's height: the strip is in.
                    if (ev.getAction() == MotionEvent.ACTION_UP && mPullToSearch != null
                            && getScrollY() <= -(PULL_HEIGHT + DEFAULT_HEIGHT)) {
                        mPullToSearch.refresh();
                    }
                    if (mViewHeadLayout != null) {
                        mViewHeadLayout.setExpanded(open);
                    }
                    scrollHeadTo(open ? -PULL_HEIGHT : 0);
                }
                return true;
            default:
                return mDragging;
        }
    }

    public interface HeadProgressListener {
        void onProgressChanged(float progress);
    }
}
