/*
 * Base for sliding windows: subclasses build their views and supply the show and hide animations,
 * and this class runs them and reports to the registered listeners. show() starts the show
 * animation when animations are enabled and then tells the state listener at once. hide() either
 * starts the hide animation with hideAnimationListener attached or, with animations off, tells the
 * state listener directly.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import app.core.TitleBarListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.torbedor.iReader.View.box.NightShadowRelativeLayout;

abstract public class AbsCommonWindow extends NightShadowRelativeLayout
{

	protected boolean animationEnabled = true;
	protected Animation.AnimationListener showAnimationListener = new ShowAnimationListener(this);
	protected Animation.AnimationListener hideAnimationListener = new HideAnimationListener(this);
	protected WindowStateListener stateListener;
	protected BlockedTouchListener blockedListener;
	protected WindowOpenListener openListener;
	protected WindowCloseListener closeListener;
	protected TitleBarListener titleBarListener;

	protected abstract Animation createShowAnimation();

	protected abstract Animation createHideAnimation();

	protected abstract void initView(Context context);

	public AbsCommonWindow(Context context)
	{
		super(context);
		// initView runs inside the base constructor, before any subclass field initializer; a
		// subclass field with an initializer would overwrite what initView set, so fields that
		// initView fills must be declared without one.
		initView(context);
	}

	public AbsCommonWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public AbsCommonWindow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setStateListener(WindowStateListener listener)
	{
		this.stateListener = listener;
	}

	public void setOpenListener(WindowOpenListener openListener)
	{
		this.openListener = openListener;
	}

	public void setCloseListener(WindowCloseListener closeListener)
	{
		this.closeListener = closeListener;
	}

	/**
	 * Told 1 and 2 as the show animation starts and ends, 3 and 4 as the hide animation starts
	 * and ends.
	 */
	public void setAnimationListener(TitleBarListener listener)
	{
		this.titleBarListener = listener;
	}

	public void setAnimationEnabled(boolean enabled)
	{
		this.animationEnabled = enabled;
	}

	public void show()
	{
		if (animationEnabled)
		{
			startShowAnimation();
		}
		if (this.stateListener != null)
		{
			this.stateListener.onWindowShow();
		}
	}

	public void hide()
	{
		// With animation on, this method makes no state callback; the window is only reported
		// hidden from here when animations are off.
		if (animationEnabled)
		{
			startHideAnimation();
		} else
		{
			if (this.stateListener != null)
			{
				this.stateListener.onWindowHide();
			}
		}
	}

	public boolean isAnimationEnabled()
	{
		return animationEnabled;
	}

	private void startShowAnimation()
	{
		// A fresh Animation is built on every call and given the shared listener before it starts,
		// so that listener sees its start and end.
		Animation animation = createShowAnimation();
		animation.setAnimationListener(showAnimationListener);
		startAnimation(animation);
	}

	private void startHideAnimation()
	{
		Animation animation = createHideAnimation();
		animation.setAnimationListener(hideAnimationListener);
		startAnimation(animation);
	}
}
