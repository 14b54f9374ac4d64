package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Holder of the shelf header's digest card with a "pull to open" gesture: dragging the card to
 * the left moves it with resistance; released past a threshold it springs back and the listener
 * is told (the header then opens the digest list). The gesture is off after disableDamp() and
 * while the card shows a channel ad, which takes its own touches.
 */
public class DampView extends ScrollView {
    /** Share of the finger's travel the card follows. */
    private static final float DAMP = 0.4f;
    private static final int RELEASE_DP = 40;

    private boolean mDampEnabled = true;
    private boolean mChannelAdMode;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    private final int mReleaseDistance;
    public OnDampListener mListener;

    public DampView(Context context) {
        this(context, null);
    }

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = (int) (RELEASE_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void disableDamp() {
        mDampEnabled = false;
        springBack();
    }

    public void setListener(DampView.OnDampListener listener) {
        mListener = listener;
    }

    public void setChannelAdMode(boolean enable) {
        mChannelAdMode = enable;
        if (enable) {
            springBack();
        }
    }

    private boolean canDamp() {
        return mDampEnabled && !mChannelAdMode && getChildCount() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDamp()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDamp()) {
            return super.onTouchEvent(ev);
        }
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                if (!mDragging && dx < -mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    child.setTranslationX(Math.min(0f, dx * DAMP));
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && -child.getTranslationX() >= mReleaseDistance;
                    springBack();
                    if (release && mListener != null) {
                        mListener.onDampRelease();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child.getTranslationX() != 0f) {
                child.animate().translationX(0f).setDuration(200L).start();
            }
        }
    }

    public interface OnDampListener {
        void onDampRelease();
    }
}
