/*
 * Draws an on/off switch from three drawables kept in a SwitchButtonConfiguration: an off track,
 * an on track whose alpha follows the thumb position, and a thumb on top. Measurement sizes the
 * view from the configuration, and onSizeChanged then lays out offRect, trackRect and thumbRect.
 * Dragging or a SlideAnimator moves thumbRect within trackRect. When a slide ends, the checked
 * flag is settled from which side of the centre position the thumb stopped on, and updateChecked
 * tells the listener.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.iReaderFree.R;
import resources.AppResourceIds;

public class SwitchButton extends CompoundButton implements
		OnThemeChangedListener {

	/**
	 * Own checked state, used instead of CompoundButton's; isChecked returns it.
	 */
	private boolean checked = false;
	/**
	 * lastX is the previous move position for incremental dragging; the touchDown values mark
	 * where the gesture began, for tap detection.
	 */
	private float lastX, touchDownX, touchDownY;
	/**
	 * True from animation start to end; touches are ignored and slideToChecked does nothing
	 * meanwhile.
	 */
	private boolean animating = false;
	/**
	 * A gesture counts as a tap when it moves less than touchSlop on both axes and lasts less than
	 * clickDuration milliseconds.
	 */
	private int touchSlop, clickDuration;

	private OnCheckedChangeListener checkedChangeListener;
	private SwitchButtonConfiguration configuration;
	private SlideAnimator slider;
	private SlideCallback slideCallback = new SlideCallback();

	private Rect thumbRect, trackRect, offRect;
	/**
	 * Left edge of a thumb centred in the track; the thumb counts as checked once its left edge
	 * passes this value.
	 */
	private float thumbCenterX;
	/**
	 * True for a display exactly 240 pixels wide; vertical thumb margins are then left out of the
	 * height.
	 */
	private boolean isNarrowScreen;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Defaults must exist first, because loadDrawables writes into the configuration that
	 * initDefaults creates. Attribute index 0 supplies the off drawable.
	 */
	@SuppressLint("NewApi")
	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initDefaults();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				AppResourceIds.PreferenceStyleable.SwitchButton);
		loadDrawables(typedArray);
		typedArray.recycle();

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		isNarrowScreen = getResources().getDisplayMetrics().widthPixels == 240;
	}

	/**
	 * The wanted width is button width plus horizontal padding plus any positive thumb margins.
	 * EXACTLY takes the larger of the spec and that width, AT_MOST clamps it to the spec, and
	 * UNSPECIFIED keeps it. Example: button 100, padding 5+5 and margins 4+4 give 118; AT_MOST 110
	 * yields 110.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int measuredWidth;
		int offDrawableWidth = configuration.getButtonWidth();
		measuredWidth = offDrawableWidth + getPaddingLeft() + getPaddingRight();
		int thumbMargin = configuration.getThumbMarginLeft()
				+ configuration.getThumbMarginRight();
		if (thumbMargin > 0) {
			measuredWidth += thumbMargin;
		}

		if (specMode == MeasureSpec.EXACTLY) {
			measuredWidth = Math.max(specSize, measuredWidth);
		} else if (specMode == MeasureSpec.AT_MOST) {
			measuredWidth = Math.min(specSize, measuredWidth);
		}
		return measuredWidth;
	}

	private Drawable getDrawableOrDefault(TypedArray typedArray, int index,
			int defaultId) {
		Drawable drawable = typedArray.getDrawable(index);
		if (drawable == null) {
			return ThemeManager.getInstance().getDrawable(defaultId);
		}
		return drawable;
	}

	private void initDefaults() {
		configuration = SwitchButtonConfiguration.getDefault(getContext());

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		clickDuration = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();

		// slideCallback is built by its field initializer before the constructor body runs, so it
		// is ready to attach here.
		slider = SlideAnimator.create().setListener(slideCallback);
	}

	/**
	 * Only the horizontal edges change; top and bottom keep the values from computeThumbRect.
	 */
	private void setThumbHorizontal(int left, int right) {
		thumbRect.set(left, thumbRect.top, right, thumbRect.bottom);
		configuration.getThumbDrawable().setBounds(thumbRect);
	}

	private void loadDrawables(TypedArray typedArray) {
		if (configuration != null) {
			configuration.setOffDrawable(getDrawableOrDefault(typedArray, 0,
					R.drawable.switch_off));
			// On and thumb drawables always come from the theme, regardless of attributes.
			configuration.setOnDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_on_theme));
			configuration.setThumbDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_thumb));
		}
	}

	private void refreshDrawable(Drawable drawable) {
		if (drawable != null) {
			drawable.setState(getDrawableState());
			invalidate();
		}
	}

	private void updateChecked(boolean newCheckedState) {
		updateChecked(newCheckedState, true);
	}

	/**
	 * Acts only on a real change: it refreshes drawable state and, when performAction is true,
	 * notifies the listener. Setting the same value again does nothing.
	 */
	private void updateChecked(boolean newCheckedState, boolean performAction) {
		if (checked != newCheckedState) {
			checked = newCheckedState;
			refreshDrawableState();
			if (checkedChangeListener != null && performAction) {
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	/**
	 * Same rules as measureWidth, except that vertical thumb margins are skipped on narrow
	 * screens.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int measuredHeight;
		int offDrawableHeight = configuration.getButtonHeight();
		measuredHeight = offDrawableHeight + getPaddingTop()
				+ getPaddingBottom();
		int thumbMargin = configuration.getThumbMarginTop()
				+ configuration.getThumbMarginBottom();
		if (thumbMargin > 0 && !isNarrowScreen) {
			measuredHeight += thumbMargin;
		}

		if (specMode == MeasureSpec.EXACTLY) {
			measuredHeight = Math.max(specSize, measuredHeight);
		} else if (specMode == MeasureSpec.AT_MOST) {
			measuredHeight = Math.min(specSize, measuredHeight);
		}
		return measuredHeight;
	}

	@SuppressWarnings("unused")
	private Drawable getDefaultBackground(TypedArray typedArray) {
		Drawable background = typedArray.getDrawable(2);
		if (background == null) {
			StateListDrawable stateListBackground = new StateListDrawable();
			background = stateListBackground;
			Drawable enabledPressedStateDrawable = getResources().getDrawable(
					R.drawable.switch_thumb_pressed);
			Drawable enabledStateDrawable = getResources().getDrawable(
					R.drawable.switch_thumb_normal);
			stateListBackground.addState(View.PRESSED_ENABLED_STATE_SET,
					enabledPressedStateDrawable);
			stateListBackground.addState(new int[0], enabledStateDrawable);
		}
		return background;
	}

	/**
	 * computeThumbRect reads trackRect, so the track must be computed before the thumb. Turning
	 * off clipping on the parent keeps drawables that extend past this view visible.
	 */
	private void layoutParts() {
		computeOffRect();
		computeTrackRect();
		computeThumbRect();
		applyDrawableBounds();
		ViewGroup vGroup = (ViewGroup) getParent();
		if (vGroup != null) {
			vGroup.setClipChildren(false);
		}
	}

	/**
	 * The track is the padded content area, and thumbCenterX is the thumb's left edge when
	 * centred: a track from 0 to 100 with a 40 px thumb gives 30. A zero measured size sets the
	 * rect to null.
	 */
	private void computeTrackRect() {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		if (measuredWidth > 0 && measuredHeight > 0) {
			if (trackRect == null) {
				trackRect = new Rect();
			}
			int left = getPaddingLeft();
			int right = measuredWidth - getPaddingRight();
			int top = getPaddingTop();
			int bottom = measuredHeight - getPaddingBottom();
			trackRect.set(left, top, right, bottom);
			thumbCenterX = trackRect.left
					+ (trackRect.right - trackRect.left - configuration
							.getThumbWidth()) / 2;
		} else {
			trackRect = null;
		}
	}

	/**
	 * Clamps the shifted thumb into the track and keeps its width: in a track from 0 to 100, a
	 * thumb at 50..90 moved by +30 ends at 60..100 rather than 80..120.
	 */
	private void moveThumb(int distance) {
		int nextLeft = thumbRect.left + distance;
		int nextRight = thumbRect.right + distance;
		if (nextLeft < trackRect.left) {
			nextLeft = trackRect.left;
			nextRight = nextLeft + configuration.getThumbWidth();
		}
		if (nextRight > trackRect.right) {
			nextRight = trackRect.right;
			nextLeft = nextRight - configuration.getThumbWidth();
		}
		setThumbHorizontal(nextLeft, nextRight);
	}

	/**
	 * Inset horizontally by padding plus thumb margins, and centred vertically on the off
	 * drawable's intrinsic height: a height of 60 with an intrinsic height of 30 gives top 15 and
	 * bottom 45.
	 */
	private void computeOffRect() {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		if (measuredWidth > 0 && measuredHeight > 0) {
			if (offRect == null) {
				offRect = new Rect();
			}
			int left = getPaddingLeft() + configuration.getThumbMarginLeft();
			int right = measuredWidth - getPaddingRight()
					- configuration.getThumbMarginRight();
			int top = (measuredHeight - configuration.getOffDrawable()
					.getIntrinsicHeight()) / 2;
			int bottom = (measuredHeight + configuration.getOffDrawable()
					.getIntrinsicHeight()) / 2;
			offRect.set(left, top, right, bottom);
		} else {
			offRect = null;
		}
	}

	private void computeThumbRect() {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		if (measuredWidth > 0 && measuredHeight > 0) {
			if (thumbRect == null) {
				thumbRect = new Rect();
			}
			// The thumb sits at the right end when checked and at the left end otherwise, aligned
			// with the top of the track.
			int left = checked ? (trackRect.right - configuration
					.getThumbWidth()) : trackRect.left;
			int right = left + configuration.getThumbWidth();
			int top = trackRect.top;
			int bottom = top + configuration.getThumbHeight();
			thumbRect.set(left, top, right, bottom);
			// When offRect exists, applyDrawableBounds, which layoutParts calls next, replaces
			// these on-drawable bounds.
			if (configuration != null) {
				configuration.getOnDrawable().setBounds(left, top, right,
						bottom);
			}
		} else {
			thumbRect = null;
		}
	}

	/**
	 * The on and off tracks share offRect, so the on track fades in over the off one.
	 */
	private void applyDrawableBounds() {
		if (offRect != null) {
			configuration.getOnDrawable().setBounds(offRect);
			configuration.getOffDrawable().setBounds(offRect);
		}
		if (thumbRect != null) {
			configuration.getThumbDrawable().setBounds(thumbRect);
		}
	}

	/**
	 * Alpha grows linearly with the thumb's offset from the left end of the track, from 0 at the
	 * left to 255 at the right. A track from 0 to 100 with a 40 px thumb at left 30 gives
	 * 255*30/60 = 127. An empty track or no room to slide gives 255.
	 */
	private int getThumbAlpha() {
		int alpha = 255;
		if (trackRect != null) {
			if (trackRect.right == trackRect.left) {
				alpha = 255;
			} else {
				int maxThumbOffset = (trackRect.right
						- configuration.getThumbWidth() - trackRect.left);
				if (maxThumbOffset > 0) {
					int currOffset = (thumbRect.left - trackRect.left);
					alpha = 255 * currOffset / maxThumbOffset;
				} else {
					alpha = 255;
				}
			}
		}
		return alpha >= 255 ? 255 : alpha;
	}

	/**
	 * Strict comparison: a thumb exactly at the centre counts as unchecked.
	 */
	private boolean isThumbPastMiddle() {
		return thumbRect.left > thumbCenterX;
	}

	/**
	 * Keeps scrolling parents from taking over the gesture while the thumb is dragged.
	 */
	private void requestParentNoIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// configuration stays null until initDefaults runs, so state changes before then are
		// ignored.
		if (configuration != null) {
			refreshDrawable(configuration.getThumbDrawable());
			refreshDrawable(configuration.getOnDrawable());
			refreshDrawable(configuration.getOffDrawable());
		}
	}

	public SwitchButtonConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * Off track first, then the on track with its position-based alpha, then the thumb on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		configuration.getOffDrawable().draw(canvas);
		configuration.getOnDrawable().setAlpha(getThumbAlpha());
		configuration.getOnDrawable().draw(canvas);
		configuration.getThumbDrawable().draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets the size straight from the configuration without calling super.onMeasure.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * Parts are laid out only here and in setConfiguration, so the rects stay null until the view
	 * has a nonzero size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutParts();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled or mid-animation gestures are left unhandled; every other event is consumed.
		if (animating || !isEnabled()) {
			return false;
		}
		final int action = event.getAction();
		float deltaX = event.getX() - touchDownX;
		float deltaY = event.getY() - touchDownY;
		boolean newCheckState = checked;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			requestParentNoIntercept();
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();
			this.lastX = this.touchDownX;
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			moveThumb((int) (x - lastX));
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// The target side comes from where the drag left the thumb relative to the centre
			// position.
			newCheckState = isThumbPastMiddle();
			float eventDuration = event.getEventTime() - event.getDownTime();
			// With a slop of 8, moving 3 px in less than clickDuration counts as a click.
			// CompoundButton's performClick calls toggle, which is overridden below to slide.
			if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop
					&& eventDuration < clickDuration) {
				performClick();
			} else {
				slideToChecked(newCheckState);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		// Framework-facing setter; it never notifies the listener.
		setChecked(checked, false);
	}

	/**
	 * Starts the slide when layout exists, but the flag and listener are updated at once; the
	 * animation's end then re-derives the state from the thumb position.
	 */
	public void setChecked(boolean checked, boolean performAction) {
		if (thumbRect != null) {
			slideToChecked(checked);
		}
		updateChecked(checked, performAction);
	}

	/**
	 * Jumps the thumb to its end without animation or listener call. Before layout only the flag
	 * changes, and computeThumbRect later places the thumb from it.
	 */
	public void setCheckedImmediately(boolean checked) {
		if (thumbRect != null) {
			int left = thumbRect.left;
			int start = left;
			int end = checked ? (trackRect.right - configuration
					.getThumbWidth()) : trackRect.left;
			moveThumb(end - start);
		}
		updateChecked(checked, false);
	}

	/**
	 * Takes only the off drawable from the given configuration; on and thumb drawables are re-read
	 * from the theme. Layout is redone at once with the current measured size, then the thumb
	 * slides to match the current state.
	 */
	public void setConfiguration(SwitchButtonConfiguration configuration) {
		if (this.configuration == null) {
			this.configuration = SwitchButtonConfiguration
					.getDefault(getContext());
		}
		this.configuration.setOffDrawable(configuration
				.getOffDrawableWithFix());
		this.configuration.setOnDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_on_theme));
		this.configuration.setThumbDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_thumb));
		requestLayout();
		layoutParts();
		setChecked(checked);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Null is rejected, so the listener cannot be cleared through this method.
		if (listener == null) {
			throw new IllegalArgumentException(
					"onCheckedChangeListener can not be null");
		}
		this.checkedChangeListener = listener;
	}

	/**
	 * Animates the thumb's left edge from where it is to the chosen end. It reads thumbRect and
	 * trackRect, so layout must already have happened.
	 */
	public void slideToChecked(boolean newCheckedState) {
		if (!animating) {
			int start = thumbRect.left;
			int end = newCheckedState ? (trackRect.right - configuration
					.getThumbWidth()) : trackRect.left;
			slider.stop();
			slider.start(start, end);
		}
	}

	@Override
	public void toggle() {
		toggle(true);
	}

	/**
	 * true animates and leaves the state change and the listener call to the animation end; false
	 * goes through setChecked, which changes state at once without notifying.
	 */
	public void toggle(boolean performAction) {
		if (performAction) {
			slideToChecked(!checked);
		} else {
			setChecked(!checked);
		}
	}

	/**
	 * Connects SlideAnimator to the view: it sets the animating flag, moves the thumb by each
	 * reported distance and settles the checked state at the end.
	 */
	class SlideCallback implements SlideAnimator.SlideListener {

		@Override
		public void onAnimationStart() {
			animating = true;
		}

		@Override
		public void onAnimationUpdate(int distance) {
			moveThumb(distance);
			postInvalidate();
		}

		@Override
		public boolean isInTrack() {
			// True only while the thumb is strictly inside the track, clear of both ends.
			return thumbRect.right < trackRect.right
					&& thumbRect.left > trackRect.left;
		}

		@Override
		public void onAnimationEnd() {
			// The checked state is decided purely from the final thumb position, and the listener
			// is told if it changed.
			updateChecked(isThumbPastMiddle());
			animating = false;
		}

	}

	@Override
	public void onThemeChanged(boolean isDayChanged) {
		if (configuration != null) {
			configuration
					.setOnDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_on_theme));
			configuration
					.setThumbDrawable(ThemeManager.getInstance().getDrawable(R.drawable.switch_thumb));
			applyDrawableBounds();
			refreshDrawable(configuration.getOnDrawable());
			refreshDrawable(configuration.getThumbDrawable());
		}
	}

}
