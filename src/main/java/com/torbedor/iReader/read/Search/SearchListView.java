/*
 * Turns over-scroll at either end of a list into requests to load more before or after what is
 * shown. onTouchEvent records the Y where a touch began and where it last moved or lifted.
 * onOverScrolled uses the over-scroll amount to pick onLoadForward or onLoadBack on the listener;
 * when that amount is zero, it uses the drag direction from those two values instead.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class SearchListView extends ListView {

	/** 加载更多回调 */
	private OnLoadListener listener = null;
	/** touchDown时Y的坐标值 */
	private float downY = 0;
	/** 上一次Y的坐标值 滑动停止时的坐标 */
	private float lastY = 0;
	private boolean scrolling = false;
	private Object extraTag = null;

	public interface OnLoadListener {
		public void onLoadForward();
		public void onLoadBack();
	}

	public Object getExtraTag() {
		return extraTag;
	}

	public void setLoadListener(OnLoadListener listener) {
		this.listener = listener;
	}

	public void setExtraTag(Object object) {
		this.extraTag = object;
	}

	public SearchListView(Context context) {
		super(context);
	}

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * True when the last attached child's bottom edge reaches the list's measured height; a list
	 * with no children gives false.
	 */
	public boolean isAtBottom() {
		boolean ret = false;
		
		int count = getChildCount();
		if(count != 0) {
			if(getChildAt(count-1).getBottom() >= getMeasuredHeight()) {
				ret = true;
			}
		}
		
		return ret;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// 监听上下滚动
		if (listener == null) {
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		} else {
			if (scrollY > 0) {
				listener.onLoadForward();
			} else if (scrollY < 0) {
				listener.onLoadBack();
			} else if(scrollY == 0) {
				// Example: a touch down at 300 and last seen at 420 gives 120, a downward drag, so
				// onLoadBack runs; equal values request nothing.
				float f = lastY - downY;
				if(f > 0) {
					listener.onLoadBack();
				} else if(f < 0) {
					listener.onLoadForward();
				}
			}
			
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			Log.e("test scroll", "ACTION_UP: ");
			lastY = ev.getY();
			break;
		default:
			break;
		}
		// The coordinates are only recorded; the event still goes to ListView, so scrolling and
		// clicks keep working.
		return super.onTouchEvent(ev);
	}

}
