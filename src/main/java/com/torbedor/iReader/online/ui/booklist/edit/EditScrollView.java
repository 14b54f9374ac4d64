/*
 * ScrollView capped at maxHeight, 92dp by default, that settles for each touch whether its parent
 * may take over the scroll. While focusedEditText has focus, the parent is always blocked. When
 * the content fits and cannot scroll either way, the parent's behaviour is left alone. Otherwise
 * DOWN records the start and blocks the parent, and a MOVE past twice the touch slop keeps the
 * gesture here only if the content can still scroll that way.
 */
package com.torbedor.iReader.online.ui.booklist.edit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ScrollView;

import com.torbedor.iReader.tools.Util;

/**
 * 自身可滑动时拦截父控件的滑动事件,不可滑动时把事件交还父控件;高度不超过maxHeight
 */
public class EditScrollView  extends ScrollView {

    public int touchSlop;
    public int downY;
    /**
     * Height cap in pixels; a value of 0 or less leaves the normal measure spec in place.
     */
    public int maxHeight = Util.dipToPixel2(92);

    /**
     * Set from outside; while it has focus, the parent is never allowed to intercept.
     */
    @Nullable
    public EditText focusedEditText;

    public EditScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EditScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void interceptTouch(MotionEvent ev) {
        if(focusedEditText != null && focusedEditText.hasFocus()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return;
        }
        if (!canScrollVertically(-1) && !canScrollVertically(1)) {
            return;
        }
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            downY= (int) ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);// 主动拦截父类事件，由子类处理事件
        } else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            int moveY= (int) ev.getY();
            int diffY = moveY - downY;
            // Multiplying by 0.5 doubles the threshold; with a slop of 8px the finger must move
            // more than 16px before the decision changes.
            if (Math.abs(diffY) * 0.5f > touchSlop) {
                // A finger moving down gives a positive diffY, so the check asks whether the
                // content can scroll up, which is the direction such a drag scrolls.
                if (canScrollVertically(-diffY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);// 子类可以滚动
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);// 子类不能滚动，交还父控件处理
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        interceptTouch(ev);
        // interceptTouch only adjusts the parent's permission; this view's own intercept decision
        // is still ScrollView's.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(maxHeight > 0){
            // AT_MOST with maxHeight replaces the parent's spec entirely; if the parent offers
            // exactly 200dp, this view still measures at most 92dp.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
