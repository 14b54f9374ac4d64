/*
 * Horizontal scroll view that sets an app-wide flag telling an outer container whether it may
 * scroll right. The flag is cleared on every down and set when a move goes right while this view
 * is already at its left edge. The intercept and touch paths do the same tracking, so the flag is
 * updated both before and after this view claims the gesture. Scrolling itself is left to
 * HorizontalScrollView.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.torbedor.iReader.app.APP;

/** 横向滚动视图。滚动到最左端后继续右滑时允许外层向右滚动 */
public class ZYHorizontalScrollView extends HorizontalScrollView {
	/**
	 * When false, both handlers pass straight to the superclass and the app flag is not touched.
	 */
	private boolean intercept = true;
	protected float lastX;

	public ZYHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZYHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZYHorizontalScrollView(Context context) {
		super(context);
	}

	public void setIntercept(boolean flag){
		this.intercept = flag;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!intercept) {
			return super.onInterceptTouchEvent(event);
		}
		
		float currentX = event.getX();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts with right-scrolling of the outer view disabled.
			APP.setEnableScrollToRight(false);
			lastX = currentX;
		}else if(action == MotionEvent.ACTION_MOVE){
			// Negative means the finger moved right: lastX 100 and currentX 130 give -30. With
			// scrollX 0, this view cannot scroll further that way, so the outer view is allowed
			// to.
			int diffX = (int) (lastX - currentX);
			lastX = currentX;
			if (getScrollX() == 0 && diffX < 0) {
				APP.setEnableScrollToRight(true);
			}
		}
		// The flag never changes which events this view intercepts. That choice stays with the
		// superclass.
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!intercept) {
			return super.onTouchEvent(event);
		}
		
		float currentX = event.getX();
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {
			APP.setEnableScrollToRight(false);
			lastX = currentX;
		}else if(action == MotionEvent.ACTION_MOVE){
			int diffX = (int) (lastX - currentX);
			lastX = currentX;
			if (getScrollX() == 0 && diffX < 0) {
				APP.setEnableScrollToRight(true);
			}
		}
		return super.onTouchEvent(event);
	}
}
