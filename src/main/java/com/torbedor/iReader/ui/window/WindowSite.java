/*
 * A popup window that places a body view at a given left and top margin and a given width and
 * height inside the window root. The caller must call setBodyView before build, because build,
 * contains and both animations use bodyView without a null check. A click listener or pivot set
 * before build is applied there. The window opens by scaling up from the pivot while fading in,
 * and closes by fading out. A point counts as inside the window only when it lies within the
 * body's current bounds.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class WindowSite extends AbsWindow {
	private int leftMargin;
	private int topMargin = 0;
	private int width;
	private int height;
	private View.OnClickListener clickListener;
	private View bodyView;
	/**
	 * Fractions of the body's own size, since they are used with RELATIVE_TO_SELF. For example,
	 * 0.5 and 0.5 scale out from the center.
	 */
	private float pivotY;
	private float pivotX;
	
	public WindowSite(Context context,int left, int top,int w,int h) {
		super(context);
		this.leftMargin = left;
		this.topMargin = top;
		this.width = w;
		this.height = h;
	}

	/**
	 * These constructors leave width and height at 0, so build gives the body a zero-size layout.
	 */
	public WindowSite(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WindowSite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void build(int orien) {
		super.build(orien);
		enableAnimation();
		RelativeLayout.LayoutParams param= new  RelativeLayout.LayoutParams(width, height);
		param.leftMargin=leftMargin;
		param.topMargin=topMargin;
		// Margins are measured from the top-left of the parent RelativeLayout.
		bodyView.setLayoutParams(param);
		addRoot(bodyView);
		// The listener is only attached here, so setOnClickListener has an effect only if it is
		// called before build.
		if(null!=clickListener){
			bodyView.setOnClickListener(clickListener);
		}
	}

	@Override
	protected boolean contains(float x, float y) {
		// Uses the body's bounds in its parent's coordinates. The touch point is truncated to int
		// before the test.
		Rect rect = new Rect(bodyView.getLeft(), bodyView.getTop(),
				bodyView.getRight(), bodyView.getBottom());
		return rect.contains((int) x, (int) y);
	}
	@Override
	public void onCloseAnimation() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(300);
		onCloseAnimation(bodyView, anim);
	}

	@Override
	public void onEnterAnimation() {
		// Scales from nothing to 1.05 times full size around the pivot. The AnimationSet sets a
		// 200 ms duration on both child animations.
		ScaleAnimation scale = new ScaleAnimation(0f, 1.05f, 0f, 1.05f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		scale.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1f);
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(anim);
		mAnimationSet.addAnimation(scale);
		mAnimationSet.setDuration(200);
		onOpenAnimation(bodyView, mAnimationSet);

	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		clickListener=listener;
	}
	
	public void setBodyView(View body){
		bodyView=body;
	}
	
	/**
	 * The y value comes first, then x.
	 */
	public void setWindowPivotY(float y,float x){
		pivotY=y;
		pivotX=x;
	}
}
