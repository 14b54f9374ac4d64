/*
 * RelativeLayout that, while intercept is on, turns plugin-wide gestures off through
 * PluginRely.enableGesture when a touch starts and back on when it ends. Both overrides are used
 * because onInterceptTouchEvent handles the press, but a parent does not consult it for every
 * event once a child owns the stream.
 */
package com.torbedor.iReader.online.ui.booklist.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * 开启拦截后,按下时屏蔽手势,抬起时恢复手势
 */
public class InterceptRelativeLayout extends RelativeLayout {

    /**
     * Off by default; nothing changes the gesture state until setIntercept(true) is called.
     */
    public boolean intercept;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {//按下时屏蔽手势，抬起时恢复
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PluginRely.enableGesture(false);
                    break;
                case MotionEvent.ACTION_UP:
                    PluginRely.enableGesture(true);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (intercept) {//抬起或取消时恢复手势
            int action = ev.getActionMasked();
            // dispatchTouchEvent receives every event even after a child disallows interception,
            // so gestures also come back when the stream ends in a cancel.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                PluginRely.enableGesture(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
