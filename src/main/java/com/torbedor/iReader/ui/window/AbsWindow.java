package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * A window laid over the activity's (or a fragment's) content by a WindowControl. A touch outside
 * its body closes it; closing plays the exit animation, then takes the window off its parent and
 * tells the control.
 */
public abstract class AbsWindow extends RelativeLayout {

    protected LayoutInflater mInflater;
    public boolean mIsScreenPortrait = true;
    /** The reader hides the navigation bar, so the window may reach the screen's bottom edge. */
    public boolean isImmersive;

    private boolean mEnableAnimation = true;
    private boolean mNeedBottomShow;
    private boolean mClosing;
    private ListenerWindow mListenerWindow;
    private ListenerWindowStatus mListenerWindowStatus;
    private ListenerWindowStatusCompat mListenerWindowStatusCompat;

    /** Set on the exit animation: when it ends, the window is taken off. */
    protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            post(new Runnable() {
                @Override
                public void run() {
                    closeWithoutAnimation();
                }
            });
        }
    };

    public AbsWindow(Context context) {
        super(context);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        mInflater = LayoutInflater.from(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Lays the window out; subclasses add their body here. The id is the one the control keeps the
     * window under.
     */
    public void build(int windowId) {
        setId(windowId);
        mIsScreenPortrait = isScreenPortrait();
    }

    public void addRoot(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addRoot(view, params);
    }

    public void addRoot(View view, ViewGroup.LayoutParams params) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, params);
    }

    public void enableAnimation() {
        mEnableAnimation = true;
    }

    public void disableAnimation() {
        mEnableAnimation = false;
    }

    public boolean isEnableAnimation() {
        return mEnableAnimation;
    }

    /** Stops the window from taking key focus, so keys go on to the page below. */
    public void disableFocus() {
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void setNeedBottomShow(boolean needBottomShow) {
        mNeedBottomShow = needBottomShow;
    }

    public boolean isNeedBottomShow() {
        return mNeedBottomShow;
    }

    public boolean isScreenPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The part of the window that counts as its body, for callers that measure it. */
    public View getBottomView() {
        return this;
    }

    /** @return true when the point (in this window's coordinates) is on the window's body */
    protected boolean contains(float x, float y) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !contains(event.getX(), event.getY())) {
            close();
        }
        // The window keeps every touch from reaching the page below.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Called once the window is attached. */
    public void onOpen() {
        mClosing = false;
        if (mEnableAnimation) {
            onEnterAnimation();
        }
        if (isFocusable()) {
            requestFocus();
        }
        if (mListenerWindow != null) {
            mListenerWindow.onOpen(getId(), this);
        }
    }

    public void close() {
        if (mClosing) {
            return;
        }
        if (mListenerWindowStatusCompat != null) {
            mListenerWindowStatusCompat.onStartClose(getId());
        }
        if (mEnableAnimation && getParent() != null) {
            mClosing = true;
            onCloseAnimation();
        } else {
            closeWithoutAnimation();
        }
    }

    public void closeWithoutAnimation() {
        mClosing = true;
        clearAnimation();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mListenerWindow != null) {
            mListenerWindow.onClose(getId(), this);
        } else if (mListenerWindowStatus != null) {
            mListenerWindowStatus.onClosed(getId());
        }
    }

    public boolean isClosing() {
        return mClosing;
    }

    /** Plays the entry animation; the default has none. */
    public void onEnterAnimation() {
    }

    /** Plays the exit animation, which must end through mAnimationListener; the default has none. */
    public void onCloseAnimation() {
        closeWithoutAnimation();
    }

    protected void onOpenAnimation(View view, Animation animation) {
        view.startAnimation(animation);
    }

    protected void onCloseAnimation(View view, Animation animation) {
        animation.setAnimationListener(mAnimationListener);
        view.startAnimation(animation);
    }

    public void setListenerWindow(ListenerWindow listenerWindow) {
        mListenerWindow = listenerWindow;
    }

    public ListenerWindowStatus getListenerWindowStatus() {
        return mListenerWindowStatus;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listenerWindowStatus) {
        mListenerWindowStatus = listenerWindowStatus;
    }

    public void setListenerWindowStatusCompat(ListenerWindowStatusCompat listener) {
        mListenerWindowStatusCompat = listener;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        requestLayout();
    }

    /** Closes the window at once when the screen is split, since its layout no longer fits. */
    public void resetByMultiWindow(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode) {
            closeWithoutAnimation();
        }
    }
}
