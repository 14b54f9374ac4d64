package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A panel that slides in from the left edge over a dimmed page. Dragging it back to the left, or
 * tapping the dimmed part, closes it.
 */
public abstract class AbsGestureWindow extends AbsWindow {

    private static final int ANIMATION_DURATION = 250;

    /** Set before build to keep the panel under the status bar / above the navigation bar. */
    public boolean noPaddingTop;
    public boolean noPaddingBottom;

    protected LinearLayout mRootLayout;
    private View mPanel;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public AbsGestureWindow(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbsGestureWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbsGestureWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        setBackgroundColor(0x99000000);
        mRootLayout = new LinearLayout(getContext());
        mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
        int top = noPaddingTop ? 0 : dimen("status_bar_height");
        int bottom = noPaddingBottom ? 0 : dimen("navigation_bar_height");
        mRootLayout.setPadding(0, top, 0, bottom);
        super.addRoot(mRootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The panel goes into the window's row, from the left. */
    @Override
    public void addRoot(View view, ViewGroup.LayoutParams params) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mPanel = view;
        mRootLayout.addView(view, params);
    }

    @Override
    public void addRoot(View view) {
        addRoot(view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onEnterAnimation() {
        if (mPanel == null) {
            return;
        }
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(ANIMATION_DURATION);
        onOpenAnimation(mPanel, animation);
    }

    @Override
    public void onCloseAnimation() {
        if (mPanel == null) {
            closeWithoutAnimation();
            return;
        }
        float from = mPanel.getWidth() == 0 ? 0f : mPanel.getTranslationX() / mPanel.getWidth();
        mPanel.setTranslationX(0);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        onCloseAnimation(mPanel, animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (dx < -mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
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
    public boolean onTouchEvent(MotionEvent event) {
        if (mPanel == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && dx < -mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    mPanel.setTranslationX(Math.min(0, event.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (-mPanel.getTranslationX() > mPanel.getWidth() / 3f) {
                        close();
                    } else {
                        mPanel.animate().translationX(0).setDuration(ANIMATION_DURATION).start();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > mPanel.getRight()) {
                    // A tap on the dimmed part beside the panel closes the window.
                    close();
                }
                return true;
            default:
                return true;
        }
    }

    private int dimen(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
