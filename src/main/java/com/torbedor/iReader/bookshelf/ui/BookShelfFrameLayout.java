package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import app.core.OutsideClickListener;

/**
 * Frame of an open folder over the dimmed shelf. A tap on the dimmed area around the folder's
 * content is reported to the shadow-area listener, which closes the folder. While the folder name
 * is edited, any tap that reaches the frame is reported, so that it ends the edit.
 */
public class BookShelfFrameLayout extends FrameLayout {
    private OutsideClickListener mShadowAreaListener;
    private boolean mEditState;
    private final Rect mRect = new Rect();

    public BookShelfFrameLayout(Context context) {
        super(context);
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIClickShadowAreaListener(OutsideClickListener listener) {
        mShadowAreaListener = listener;
    }

    public void setEditState(boolean editing) {
        mEditState = editing;
    }

    public boolean isOpened() {
        return getVisibility() == View.VISIBLE && getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mShadowAreaListener != null
                && (mEditState || !isOnContent(event))) {
            mShadowAreaListener.onOutsideClick(this);
            return true;
        }
        return true;
    }

    private boolean isOnContent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || (child.getWidth() >= getWidth() && child.getHeight() >= getHeight())) {
                continue;
            }
            child.getHitRect(mRect);
            if (mRect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
