/*
 * A TextView that shows a pressed look by putting a color filter on its text paint. Touch dispatch
 * turns the pressed state on at DOWN and off at UP or CANCEL, and setPressed swaps the filter in
 * or out and redraws. Each constructor builds the filter before any of this can run.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewSelector extends TextView {

	private ColorMatrixColorFilter pressedFilter;

	public TextViewSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		createPressedFilter();
	}

	public TextViewSelector(Context context) {
		super(context);
		createPressedFilter();
	}

	/**
	 * The array is the 4x5 row-major layout ColorMatrix expects, with one row each for red, green,
	 * blue and alpha; the last row leaves alpha unchanged.
	 */
	private final void createPressedFilter() {
		float[] mat = new float[] { 0.8f, 0, 0, 0, 0.7f, 0, 0.8f, 0, 0, 0.7f, 0, 0, 0.8f, 0, 0.7f, 0, 0, 0, 1, 0 };
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(mat);

		pressedFilter = new ColorMatrixColorFilter(matrix);
	}

	/**
	 * Pressed state follows only DOWN, UP and CANCEL, and is set after the superclass has handled the
	 * event. The superclass result is returned unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean done = super.dispatchTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		default:
			break;
		}

		return done;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed) {
			getPaint().setColorFilter(this.pressedFilter);
		} else {
			getPaint().setColorFilter(null);
		}
		// Changing the paint alone does not redraw the view, so invalidate is needed for the new
		// filter to show.
		invalidate();
	}

}
