/*
 * Vertical scroll view that reports its scroll offset to a listener on each draw. It fills the gap
 * above the content with topBgColor when scrollY is negative. It also declines to intercept a
 * gesture whose summed horizontal movement exceeds its vertical movement, leaving horizontal
 * swipes to its children.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** 垂直滚动视图，适用于垂直显示的整体内容 */
public class ZYScrollView extends ScrollView {
	/**
	 * Defaults to 0, a fully transparent color, until setTopBgColor is called.
	 */
	private int topBgColor;
	private Paint paint;
	private OnScrollListener scrollListener;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	/**
	 * Only the two-argument constructor creates the paint. setTopBgColor depends on it.
	 */
	public ZYScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(topBgColor);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (getScrollY() < 0) {
			// In scrolled coordinates the gap spans from scrollY, which is negative here, up to 0,
			// the top of the content.
			canvas.drawRect(0, getScrollY(), getWidth(), 0, paint);
		}
		if (scrollListener != null) {
			// Fires on every draw, not only when the offset changes, so listeners may see repeated
			// values.
			scrollListener.onScroll(getScrollY());
		}
	}

	private float totalDx; // x方向位移总和
	private float totalDy; // y方向位移总和
	private float lastX, lastY; // 触摸点位置

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();

			// Sums the absolute steps since the last down. Moves of (5, 1) and then (5, 1) give 10
			// against 2, so the gesture stays with the children.
			totalDx += Math.abs(currentX - lastX);
			totalDy += Math.abs(currentY - lastY);

			lastX = currentX;
			lastY = currentY;

			if (totalDx > totalDy) { // totalDx>totalDy水平移动，不拦截
				return false; // 表示将MotionEvent传到子View的dispatchTouchEvent()处理
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// Totals restart on every down, so an earlier gesture cannot bias the next decision.
			totalDx = 0;
			totalDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}

		return super.onInterceptTouchEvent(ev);

	}

	public void setTopBgColor(int topBgColor) {
		this.topBgColor = topBgColor;
		// Invalidates so that an already exposed gap is repainted in the new color.
		paint.setColor(this.topBgColor);
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener mListener) {
		this.scrollListener = mListener;
	}

}
