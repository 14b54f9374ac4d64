/*
 * Static drawing and input helpers: draw one line of text fitted into a rectangle, build a
 * pressed/normal state drawable, compute a vertically centered baseline, and show or hide the soft
 * keyboard.
 */
package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtil {

	@SuppressLint("RtlHardcoded")
	public static void drawTextLine(Canvas canvas, String text, RectF r, int gravity, Paint paint,int pos){

		Paint.Align oldAlign = paint.getTextAlign();
		// Alignment is forced to LEFT so that x below is the text's left edge; the caller's
		// alignment is restored at the end.
		paint.setTextAlign(Paint.Align.LEFT);
		int end = paint.breakText(text, true, r.width(), null);

		// Shortens the text until the prefix plus "..." fits. If breakText fits 8 of 10 chars, 7
		// chars plus the ellipsis are measured next, then 6, and so on; reaching 0 draws an empty
		// string.
		while (end < text.length()){
			if(--end <= 0){
				text = "";
				break;
			}
			String truncated = text.substring(0, end) + "...";
			if(Float.compare(paint.measureText(truncated), r.width()) > 0)continue;
			text = truncated;
			break;
		}
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float ascent = paint.ascent();
		float x = r.left;
		if((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) x = r.left - bounds.left + (r.width() - bounds.width()) / 2.0f;
		else if((gravity & Gravity.RIGHT) == Gravity.RIGHT)x = r.right - bounds.width();
		float y = r.top;
		if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) y = r.top + (r.height() - paint.getTextSize()) / 2.0f;
		else if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) y = r.bottom - paint.getTextSize();
		// ascent is negative, so subtracting it moves y from the top of the text box down to the
		// baseline. pos then shifts the drawn line vertically.
		y -= ascent;
		canvas.drawText(text, x, y + pos, paint);
		paint.setTextAlign(oldAlign);
	}
	public static Drawable getPressedStatesDrawable(Drawable normalDrawable, Drawable pressedDrawable){
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		// The empty state set matches every state, so it must be added after the pressed entry, or
		// it would always win.
		listDrawable.addState(new int[]{}, normalDrawable);
		return listDrawable;
	}
	/**
	 * 获得paint垂直居中时的baseline
	 *
	 * @param container 参照view
	 * @param paint     传入的paint需要与onDraw中的保持一致
	 */
	public static int getVerticalBaseLineY(View container, Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Centers the font's top-to-bottom box. With height 100, top -30 and bottom 8: (100 - 8 -
		// 30) / 2 + 30 = 61.
		return (container.getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
	}
	public static void hideVirtualKeyboard(Context context, View view) {
		if (null == context || null == view) return;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	public static void requestVirtualKeyboard(Context context, EditText view) {
		if (null == context || null == view) return;
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
}
