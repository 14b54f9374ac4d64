/*
 * A bottom window that inflates a layout holding a title, close button, content area and web view;
 * it slides up from below its parent on show and back down on hide. Touch handling is driven by
 * touchBounds, which updateTouchBounds sets from a vertical position: touches outside it are
 * swallowed or reported to the blocked-touch listener, depending on the cancelable and
 * outside-cancel flags. Those same flags decide whether setOnClickListener keeps a listener at
 * all, so they must be set before it is called. The back key is consumed here.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import app.core.CloseIconListener;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.vellelor.iReaderFree.R;

public class CommonWindow extends AbsCommonWindow
{

	protected WindowWebView webView;
	protected boolean titleEnabled = true;
	protected RelativeLayout rootLayout;
	protected RelativeLayout contentLayout;
	protected ImageView closeButton;
	protected TextView titleView;
	protected Rect touchBounds;
	protected boolean closeVisible = true;
	protected int animationStyle;
	protected LayoutInflater inflater;
	protected boolean cancelable;
	protected boolean contentVisible = true;
	protected boolean outsideCancel;
	private int windowHeight;
	protected CloseIconListener closeIconListener;
	private boolean showMask;

	public CommonWindow(Context context)
	{
		super(context);
	}

	public CommonWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CommonWindow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private void bindClickListeners()
	{
		closeButton.setOnClickListener(new CloseClickListener(this));
		titleView.setOnClickListener(new TitleClickListener(this));
	}

	@Override
	protected Animation createShowAnimation()
	{
		// Starts one full parent height below its place and ends at rest; style 1 takes 500 ms,
		// style 2 takes 400 ms, and any other value takes 300 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		int duration = 300;
		if (this.animationStyle == 1)
		{
			duration = 500;
		} else if (this.animationStyle == 2)
		{
			duration = 400;
		}
		animation.setDuration(duration);
		return animation;
	}

	@Override
	protected Animation createHideAnimation()
	{
		// Mirror of the show animation, ending one parent height lower, with the same duration for
		// each style.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f);
		int duration = 300;
		if (this.animationStyle == 1)
		{
			duration = 500;
		} else if (this.animationStyle == 2)
		{
			duration = 400;
		}
		animation.setDuration(duration);
		return animation;
	}

	public void updateTouchBounds(int location)
	{
		touchBounds = new Rect();
		// With content visible the bounds start one title height above location, so the title bar
		// stays touchable: location 800 with a 120-pixel title gives a top of 680. Otherwise they
		// start at location itself and run to the bottom of the display across its full width.
		int titleVisibleHeight = contentVisible ? location - (int) APP.getResources().getDimension(R.dimen.common_window_title_height) : location;
		LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.ALIGN_BOTTOM, -1);
		touchBounds.set(0, titleVisibleHeight, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Until touchBounds is first set, every event passes through unchanged.
		if (touchBounds != null && !touchBounds.contains((int) event.getX(), (int) event.getY()))
		{
			if (cancelable)
			{
				if (outsideCancel)
				{
					// Turning animation off means a following hide() skips the slide and reports
					// onWindowHide directly; in this branch the event still goes on to the
					// children.
					animationEnabled = false;
					if (blockedListener != null)
					{
						blockedListener.onOutsideTouch();
					}
				} else if (!outsideCancel && cancelable)
				{
					animationEnabled = false;
					if (blockedListener != null)
					{
						blockedListener.onOutsideTouch();
					}
					// Here the outside touch is reported and then consumed, so no child receives
					// it.
					return true;
				}
			} else
			{
				// A non-cancelable window swallows outside touches without telling anyone.
				return true;
			}
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void initView(Context context)
	{
		setClickable(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this makes inflate return this view, so rootLayout is the window itself
		// with the layout's children added to it.
		this.rootLayout = (RelativeLayout) inflater.inflate(R.layout.common_window, this, true);
		contentLayout = (RelativeLayout) rootLayout.findViewById(R.id.common_window_content);
		closeButton = (ImageView) rootLayout.findViewById(R.id.common_window_close);
		titleView = (TextView) rootLayout.findViewById(R.id.common_window_title);
		webView = (WindowWebView) rootLayout.findViewById(R.id.common_window_web);
		bindClickListeners();
	}

	public void setBlockedListener(BlockedTouchListener listener)
	{
		this.blockedListener = listener;
	}

	public void setAnimationStyle(int style)
	{
		this.animationStyle = style;
		this.webView.setAnimationStyle(style);
	}

	public void setTitleEnabled(boolean enabled)
	{
		this.titleEnabled = enabled;
	}

	public boolean isTitleEnabled()
	{
		return titleEnabled;
	}

	public void setTitleText(boolean enabled, String text)
	{
		if (enabled)
		{
			this.titleView.setText(text);
		}
	}

	public void setCancelable(boolean flag)
	{
		this.cancelable = flag;
	}

	public void setOutsideCancel(boolean flag)
	{
		this.outsideCancel = flag;
	}

	public void setContentVisible(boolean enabled)
	{
		this.contentVisible = enabled;
		// INVISIBLE keeps the content's space in the layout; the flag also moves the top of
		// touchBounds on the next updateTouchBounds call.
		if (contentVisible)
		{
			contentLayout.setVisibility(View.VISIBLE);
		} else
		{
			contentLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setWindowState(boolean flag)
	{
		setNightShadowEnabled(flag);
	}

	public boolean isOutsideCancel()
	{
		return outsideCancel;
	}

	public void setWindowHeight(int height)
	{
		windowHeight = height;
	}

	public boolean isCancelable()
	{
		return cancelable;
	}

	public void setCloseVisible(boolean visible)
	{
		this.closeVisible = visible;
		if (!closeVisible)
		{
			closeButton.setVisibility(View.INVISIBLE);
		} else
		{
			closeButton.setVisibility(View.VISIBLE);
		}
	}

	public int getWindowHeight()
	{
		return windowHeight;
	}

	public WindowWebView getWebView()
	{
		return webView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		if (cancelable && outsideCancel)
		{
			// A listener is kept only when the window is cancelable and closes on outside touch.
			// When it is cancelable without outside close, the listener is dropped and the
			// blocked-touch listener is told at once; when it is not cancelable, the listener is
			// dropped silently.
			super.setOnClickListener(l);
		} else if (cancelable && !outsideCancel)
		{
			if (blockedListener != null)
			{
				blockedListener.onOutsideTouch();
			}
		} else if (!cancelable)
		{
			return;
		}
	}


	public void setIClickCloseIconListener(CloseIconListener listener)
	{
		this.closeIconListener = listener;
	}

	public void setShowTitle(boolean enabled, String title)
	{
		setTitleText(enabled, title);
	}

	public void setShowTitleBar(boolean show)
	{
		titleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The part of the window above top shows the page beneath through a mask; 0 removes the mask.
	 */
	public void setMaskArea(int top)
	{
		// Negative values also turn the mask off.
		showMask = top > 0;
	}

	public boolean getIsShowMask()
	{
		return showMask;
	}

	/**
	 * The content takes size thirds of the screen's height, from the bottom; 3 or more fills it.
	 */
	public void setSize(int size)
	{
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// size is clamped to 1..3: on a 1920-pixel screen size 2 gives 1280, size 0 gives 640 and
		// size 5 gives 1920.
		windowHeight = screenHeight * Math.min(Math.max(size, 1), 3) / 3;
		// Without layout params only the stored height changes and the layout is left as it is.
		if (contentLayout != null && contentLayout.getLayoutParams() != null)
		{
			contentLayout.getLayoutParams().height = windowHeight;
			contentLayout.requestLayout();
		}
	}
}
