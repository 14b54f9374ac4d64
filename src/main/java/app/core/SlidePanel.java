package app.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar beside the page: sliding along it moves through the book. A second finger puts
 * it in multi-point mode, in which its touches are left to the page.
 */
public class SlidePanel {
    private boolean mMultiPoint;

    public boolean getIsMutilPoint() {
        return mMultiPoint;
    }

    public void setIsMutilPoint(boolean multiPoint) {
        mMultiPoint = multiPoint;
    }

    public boolean isMultiPointMode() {
        return mMultiPoint;
    }

    /** Follows a touch of view; a second pointer switches to multi-point mode. */
    public boolean handleTouchEvent(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            mMultiPoint = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mMultiPoint = false;
        }
        return !mMultiPoint;
    }
}
