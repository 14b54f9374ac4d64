/*
 * Draws a row of equal-width text tabs, with an optional divider strip along the bottom edge and a
 * rounded indicator bar that slides between tabs. buildTab creates one TextView child per string
 * resource. onLayout splits the measured width evenly among those children. dispatchDraw paints
 * the divider and the indicator over the children. Text colors follow selectedIndex through
 * setIndexSelected, while the indicator follows currentPosition and slideOffset through
 * updateSelectDive. The two are kept apart. Text size and tab colors are read when tabs are built
 * or reselected, so they must be set before buildTab to affect new tabs.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.core.TabScroller;

public class ZYTabView extends FrameLayout {
	/**
	 * Index of the tab whose text uses selectedTabColor. It is separate from currentPosition,
	 * which only places the indicator.
	 */
	public int selectedIndex = 0;
	/**
	 * Thickness in pixels of the bottom divider. It is used only when divColor is non-zero.
	 */
	public int divHeight = 1;
	public int tabCount = 0;
	public float textSize = 15;
	public int unselectedTabColor = APP.getResources().getColor(R.color.color_common_text_primary);
	public int selectedTabColor = Util.getNightColorV2(APP.getResources().getColor(R.color.color_common_text_accent));
	public TabScroller tabScroller = new TabScroller.Default();
	/**
	 * Zero means no divider is drawn.
	 */
	public int divColor = 0;
	public Paint mDivPaint;
	public Paint mPaint;
	public TextView[] tabView;

	public ZYTabView(Context context) {
		super(context);
		this.init(context, null, 0);
	}

	public ZYTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs, 0);
	}

	public ZYTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs, defStyle);
	}

	/**
	 * mPaint draws the indicator and starts with selectedTabColor. Later calls to
	 * setSelectedTabColor do not change it; only setSelectPaintColor does.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(selectedTabColor);
	}

	/**
	 * A null or empty array leaves tabCount, tabView and the children unchanged.
	 */
	public void buildTab(int[] strID) {
		if (strID != null && strID.length != 0) {
			tabCount = strID.length;
			tabView = new TextView[tabCount];
			Context mContext = getContext();
			for (int i = 0; i < tabCount; i++) {
				tabView[i] = new TextView(mContext);
				tabView[i].setText(strID[i]);
				tabView[i].setTextSize(textSize);
				// Only the tab at selectedIndex when the tabs are built gets the selected color.
				if (selectedIndex == i) {
					tabView[i].setTextColor(selectedTabColor);
				} else {
					tabView[i].setTextColor(unselectedTabColor);
				}
				// Long labels are limited to 6 ems on one line and shortened in the middle.
				tabView[i].setMaxEms(6);
				tabView[i].setSingleLine();
				tabView[i].setEllipsize(TextUtils.TruncateAt.MIDDLE);
				tabView[i].setGravity(Gravity.CENTER);
				tabView[i].setBackgroundResource(R.drawable.bg_water_wave_rectangle);
				// The WRAP_CONTENT width does not decide the final width, because onLayout gives
				// every tab the same itemWidth.
				ZYTabView.this.addView(tabView[i],
						new ZYTabView.LayoutParams(ZYTabView.LayoutParams.WRAP_CONTENT, ZYTabView.LayoutParams.MATCH_PARENT));
			}

		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The divider is drawn after super.dispatchDraw, so it sits on top of the tab children.
		if (divColor != 0) {
			// The paint is created here only when divColor was assigned without going through
			// setDivColor.
			if (mDivPaint == null) {
				mDivPaint = new Paint();
				mDivPaint.setColor(divColor);
			}
			canvas.drawRect(0, getMeasuredHeight() - divHeight, getWidth(), getMeasuredHeight(), mDivPaint);
		}
		// The indicator is centred under the child: left = childLeft - (indicatorWidth -
		// childWidth) / 2. For example, a child at 100 with width 120 and an indicator width of 40
		// gives 100 + 40 = 140, so the bar spans 140 to 180 with its centre at 160.
		View visibleItem = this.getChildAt(currentPosition);
		int left = visibleItem.getLeft() - (indicatorWidth - visibleItem.getWidth()) / 2;

		// The bar moves toward the next child's centred left by slideOffset. For example, left
		// 140, nextLeft 260 and an offset of 0.5 give 200. The last child has no next child, so
		// its bar does not move.
		if (currentPosition < getChildCount() - 1) {
			View nextTitle = getChildAt(currentPosition + 1);
			int nextLeft = nextTitle.getLeft() - (indicatorWidth - nextTitle.getWidth()) / 2;
			left = (int) (left + slideOffset * (nextLeft - left));
		}
		if (indicatorVisible) {
			indicatorRect.set(left, getMeasuredHeight() - indicatorHeight, left + indicatorWidth, getMeasuredHeight());
			// The bar runs indicatorHeight pixels up from the bottom edge and has 3 px corner
			// radii.
			canvas.drawRoundRect(indicatorRect, 3, 3, mPaint);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int hdz = getMeasuredHeight();
		// Integer division hands each tab an equal share. For example, a width of 1080 with 4 tabs
		// gives 270 each, and any remainder pixels are left empty at the right.
		int itemWidth = getMeasuredWidth() / tabCount;
		for (int i = 0, x = 0; i < tabCount; i++, x += itemWidth) {
			// Each tab is centred vertically by its measured height but stretched to the bottom
			// edge.
			tabView[i].layout(x, (hdz - tabView[i].getMeasuredHeight()) / 2, x + itemWidth, hdz);
		}
	}

	/**
	 * This only changes tabs built after the call.
	 */
	public void setTabTextSize(int size) {
		textSize = size;
	}

	/**
	 * A new paint is made on every non-zero color, so a later color change takes effect at the
	 * next draw.
	 */
	public void setDivColor(int color) {
		divColor = color;
		if (divColor != 0) {
			mDivPaint = new Paint();
			mDivPaint.setColor(divColor);
		}
	}

	public void setDivLenght(int lenght) {
		divHeight = lenght;
	}

	/**
	 * 选中某一项
	 * 
	 * @param index
	 */
	public void setIndexSelected(int index) {
		// An index past the end is clamped to the last tab.
		if (index >= tabView.length) {
			index = tabView.length - 1;
		}
		if (selectedIndex == index) {
			return;
		}
		// The old tab is recoloured before selectedIndex moves, because afterwards the old index
		// is lost.
		tabView[selectedIndex].setTextColor(unselectedTabColor);
		selectedIndex = index;
		tabView[selectedIndex].setTextColor(selectedTabColor);
	}

	public OnHeadTabClickedListener onTabClickedListener;

	/**
	 * 设置监听事件，绑定tag
	 * 
	 * @param onHeadTabClickedListener
	 */
	public void setOnTabClickedListener(OnHeadTabClickedListener onHeadTabClickedListener) {
		// Tags and click handlers are attached only to tabs that exist now. Call this after
		// buildTab, or the tabs get no click handling.
		onTabClickedListener = onHeadTabClickedListener;
		if (tabView != null) {
			for (int i = 0; i < tabCount; i++) {
				tabView[i].setTag(R.id.tag_key, i);
				tabView[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position comes from the tag rather than the loop variable, so one
						// handler body serves every tab.
						int position = (int) v.getTag(R.id.tag_key);
						if (onTabClickedListener != null) {
							onTabClickedListener.onTabClicked(position, v);
						}

					}
				});
			}
		}
	}

	/**
	 * 抽菜单条点击事件
	 */
	public interface OnHeadTabClickedListener {
		void onTabClicked(int position, View v);
	}

	/**
	 * This is in pixels, taken from a dimension resource. setSelectDivWith replaces it.
	 */
	public int indicatorWidth = APP.getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_line_width);
	public boolean indicatorVisible = true;
	/**
	 * 2 dp converted to pixels.
	 */
	public int indicatorHeight = Util.dipToPixel(APP.getAppContext(), 2);
	public RectF indicatorRect = new RectF();
	public float slideOffset = 0;
	public int currentPosition = 0;

	/**
	 * 更新选中状态
	 */
	public void updateSelectDive(int position, float slideOffset) {
		// Only the indicator is moved. At an offset of 0 the bar sits under position, and as the
		// offset nears 1 it nears position + 1. Text colors do not change.
		this.currentPosition = position;
		this.slideOffset = slideOffset;
		// The redraw is scheduled for the next animation frame, so frequent calls while scrolling
		// are batched into frames.
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * 关闭选中的线条
	 */
	public void disableIndicator() {
		// No redraw is requested, so the bar disappears at the next draw.
		this.indicatorVisible = false;
	}

	/**
	 * 设置选中线条的长度
	 */
	public void setSelectDivWith(int with) {
		indicatorWidth = with;
	}

	public void setSelectPaintColor(int selectPaintColor) {
		mPaint.setColor(selectPaintColor);
	}

	/**
	 * This only affects later buildTab and setIndexSelected calls. The tab that is selected now
	 * keeps its old color.
	 */
	public void setSelectedTabColor(int nightColor) {
		selectedTabColor = nightColor;
	}

	public void setUnSelectedTabColor(int nightColor) {
		unselectedTabColor = nightColor;
	}
}
