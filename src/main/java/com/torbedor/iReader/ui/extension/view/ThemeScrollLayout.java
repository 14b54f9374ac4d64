/*
 * Lays out its children side by side as full-width pages and keeps scrollX at curScreen times the
 * width. Drags move the content directly with scrollBy. On release, a fling or the nearest page
 * position picks the target, and Scroller animates there frame by frame through computeScroll.
 * touchState and lastMotionX are shared between the intercept and touch handlers. When
 * notifyScrollFinished is set, an extra trailing page is added, and a fling toward it fires
 * OnScrollPageChangeFinished instead of snapping.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

//横向分页滚动布局
public class ThemeScrollLayout extends ViewGroup {
	private Context context;
	private Scroller scroller; 
	/**
	 * Index of the page the layout rests on or is animating to. onMeasure uses it to realign the
	 * scroll position.
	 */
	private int curScreen; 
	private int defaultScreen = 0; 
	private static final int TOUCH_STATE_REST = 0; 
	private static final int TOUCH_STATE_SCROLLING = 1; 
	/**
	 * Measured in pixels per second, because velocity is computed with a 1000 ms unit on release.
	 */
	private static final int SNAP_VELOCITY = 200; 
	private int touchState = TOUCH_STATE_REST; 
	private int touchSlop; 
	private float lastMotionX; 
	private OnScrollPageChangeListener scrollPageChangeListener;
	/**
	 * Defaults to true. It must be set before addChildView, since that decides whether the
	 * trailing page is added.
	 */
	private boolean notifyScrollFinished = true;
	private VelocityTracker velocityTracker; 
	private ArrayList<Bitmap> bitmaps;
	
	//滚动接口，滚动完成，滚动到下一页
	public interface OnScrollPageChangeListener{
		void OnScrollPageChange(int curScreen);
		void OnScrollPageChangeFinished();
	}
	
	public ThemeScrollLayout(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
		init(context); 
	}
	public ThemeScrollLayout(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		init(context); 
	}
	public ThemeScrollLayout(Context context) { 
		super(context); 
		init(context); 
	}
	
	private void init(Context context) { 
		this.curScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop(); 
		scroller = new Scroller(context);
		this.context = context;
	}
	
	/**
	 * Allows a drag unless it would go left of page 0 or right of the last page's start. With 3
	 * pages 1080 wide, the maximum scrollX is 2160. At 2160, dx = 10 is refused and dx = -10 is
	 * allowed.
	 */
	private boolean canScrollBy(int dx) {
		return (getScrollX() > 0 || dx >= 0) && (getScrollX() < (getChildCount() - 1) * getWidth() || dx <= 0) ;
	}
	
	@Override
	public void computeScroll() {
		// While the Scroller is running, each frame jumps to its current position and requests
		// another frame. This continues until computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) { 
			scrollTo(scroller.getCurrX(), scroller.getCurrY()); 
			postInvalidate();
		} 
	}

	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		// Children are placed on every layout pass, so pages added later are positioned too.
		{
			// Gone children take no slot, so the page index and the x offset stay consistent only
			// if no page is gone.
			int childLeft = 0; 
			final int childCount = getChildCount(); 
			for (int i = 0; i < childCount; i++) { 
				final View childView = getChildAt(i); 
				if (childView.getVisibility() != View.GONE) { 
					final int childWidth = childView.getMeasuredWidth(); 
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight()); 
					childLeft += childWidth; 
				} 
			} 
		} 
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec); 
		final int count = getChildCount(); 
		for (int i = 0; i < count; i++) { 
			// Each page receives the parent's own specs, so every page is as wide as the layout
			// itself.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec); 
		} 
		// Realigns to the current page with the new width, for example after a size change, so a
		// page is never left half-shown.
		scrollTo(curScreen * width, 0); 
	}
	
	//添加页面视图
	public void addChildView(int[] imgIds){
		for (int id : imgIds) {
			addView(createPageView(id));
		}
		// The trailing page goes after all image pages. getIndicatorLayoutCount then excludes it.
		if (notifyScrollFinished) {
			addView(createPageView(R.drawable.theme_scroll_page));
		}
		
	}
	
	private ImageView createPageView(int id){
		ImageView img = new ImageView(context);
		try {
			// A loaded bitmap is used only when the bitmaps list exists, so that cleanUpBitmap can
			// recycle it. Otherwise, or on any exception, the resource id is set directly.
			Bitmap bm = VolleyLoader.getInstance().get(getContext(), id);
			if (bm != null && bitmaps != null) {
				img.setImageBitmap(bm);
				bitmaps.add(bm);
			}else{
				img.setImageResource(id);
			}
		} catch (Exception e) {
			img.setImageResource(id);
		}
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		return img;
	}
	
	public void setToScreen(int whichScreen) { 
		// Clamps the index to [0, childCount - 1] and jumps without animation or a listener call.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1)); 
		curScreen = whichScreen; 
		scrollTo(whichScreen * getWidth(), 0); 
	}
	
	public void setIsNotifyScrollFinished(boolean isScrollNextScreenFinished){
		this.notifyScrollFinished = isScrollNextScreenFinished;
	}
	
	public int getCurScreen() { 
		return curScreen; 
	}
	
	public void snapToDestination() { 
		final int screenWidth = getWidth(); 
		// Rounds to the nearest page by adding half a width. With width 1080, scrollX 1700 gives
		// 2240 / 1080 = 2, and scrollX 1500 gives 2040 / 1080 = 1.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth; 
		snapToScreen(destScreen); 
	}

	public void snapToScreen(int whichScreen) { 
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1)); 
		// Does nothing, and notifies no one, when already aligned. The animation lasts 2 ms per
		// pixel, so a full 1080 px page takes 2160 ms.
		if (getScrollX() != (whichScreen * getWidth())) { 
			final int delta = whichScreen * getWidth() - getScrollX(); 
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2); 
			curScreen = whichScreen; 
			invalidate(); 
			if (scrollPageChangeListener != null) {
				scrollPageChangeListener.OnScrollPageChange(curScreen);
			}
		} 
	}

	@Override 
	public boolean onInterceptTouchEvent(MotionEvent ev) { 
		final int action = ev.getAction();
		final float x = ev.getX(); 
		// Once a drag is under way, every further move is taken from the children without
		// rechecking the slop.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			Log.i("", "onInterceptTouchEvent  return true");
			
			return true; 
		} 
		switch (action) { 
		case MotionEvent.ACTION_MOVE: 
			final int xDiff = (int) Math.abs(lastMotionX - x); 
			if (xDiff > touchSlop) { 
				touchState = TOUCH_STATE_SCROLLING; 
			} 
			break; 
		case MotionEvent.ACTION_DOWN: 
			lastMotionX = x; 
			// A touch that lands while an animation is running counts as scrolling. The gesture
			// then goes to this layout instead of a child.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING; 
			break; 
		case MotionEvent.ACTION_CANCEL: 
		case MotionEvent.ACTION_UP: 
			touchState = TOUCH_STATE_REST; 
			break; 
		} 
		if (touchState != TOUCH_STATE_REST) {
			Log.i("", "mTouchState != TOUCH_STATE_REST  return true");
			
		}
		return touchState != TOUCH_STATE_REST; 
	}

	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		final int action = event.getAction(); 
		final float x = event.getX(); 
		final float y = event.getY();
		switch (action) { 
		case MotionEvent.ACTION_DOWN: 
			// The tracker is created only on down and added to only when new. It is released and
			// nulled on up or cancel.
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event); 
			}
			if (!scroller.isFinished()) { scroller.abortAnimation(); } 
			lastMotionX = x; 
			break; 
		case MotionEvent.ACTION_MOVE: 
			final int deltaX = (int) (lastMotionX - x); 
			// At an edge the move is dropped and lastMotionX is kept. The next delta is then
			// measured from the last accepted point.
			if (canScrollBy(deltaX)) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(event); 
				}
				lastMotionX = x; 
				scrollBy(deltaX, 0);
			}
			break; 
		case MotionEvent.ACTION_UP: 
			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(event); 
				velocityTracker.computeCurrentVelocity(1000); 
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// Positive velocity means the finger moved right, which goes back one page. Slower
			// releases fall through to the nearest-page snap.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) { 
				snapToScreen(curScreen - 1); 
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				// From the second-to-last page, the next page is the trailing one when
				// notifyScrollFinished is set. The listener is told the pages are finished and no
				// snap is started in that case.
				if (curScreen == getChildCount() - 2) {
					if (notifyScrollFinished) {
						if (scrollPageChangeListener != null) {
							scrollPageChangeListener.OnScrollPageChangeFinished();
						}
					}else{
						snapToScreen(curScreen + 1);
					}
				}else{
					snapToScreen(curScreen + 1); 
				}
			} else { 
				snapToDestination(); 
			} 
			if (velocityTracker != null) {
				velocityTracker.recycle(); 
				velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST; 
			break; 
		case MotionEvent.ACTION_CANCEL: 
			snapToDestination();
			if (velocityTracker != null) {
				velocityTracker.recycle(); 
				velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST; 
			break;
		} 
		// Every event is reported as consumed, including ones ignored at the edges.
		return true; 
	}
	
	public void setOnScrollPageChangeListener(OnScrollPageChangeListener listener){
		this.scrollPageChangeListener = listener;
	}
	
	public void cleanUpBitmap(){
		try {
			// Views are removed before their bitmaps are recycled, so no ImageView draws a
			// recycled bitmap.
			removeAllViews();
			if (bitmaps != null) {
				for (Bitmap b : bitmaps) {
					
					if(b != null && !b.isRecycled()){
						b.recycle();
					}
				}
				bitmaps = null;
			}
		} catch (Exception e) {
			LOG.I("LOG", "CleanUpBitmap Exception:" + e.getMessage());
		}
	}
	
	/**
	 * Creates a new Scroller and resets the index. The scroll position follows on the next measure
	 * pass.
	 */
	public void reset(Context context){
		curScreen = 0; 
		defaultScreen = 0; 
		init(context);
	}
	
	/**
	 * Counts only real pages for an indicator by leaving out the trailing page.
	 */
	public int getIndicatorLayoutCount(){
		return notifyScrollFinished ? getChildCount() - 1 : getChildCount();
	}
}
