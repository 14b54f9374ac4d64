/*
 * TextView whose text color comes from the app theme's loader, either the fixed title color or a
 * caller-chosen color resource. When no theme object exists, every setter leaves the color
 * unchanged.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/** 标题 */
public class TitleTextView extends TextView {
	/**
	 * Unlike the attribute constructors, this one does not apply the theme color.
	 */
	public TitleTextView(Context context) {
		super(context);
	}
	
	public TitleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTheme();
	}

	/**
	 * 设置颜色
	 * 
	 * @param color
	 *            R.color的值.
	 */
	public void setColor(int color) {
		// color is a resource id passed to the theme loader, not a color value.
		if (APP.mITheme != null)
			super.setTextColor(APP.mITheme.loadColor(color));
	}

	/**
	 * Shares setTheme's body. Both reload the title color, for example after a skin change.
	 */
	public void setTextColor() {
		if (APP.mITheme != null)
			super.setTextColor(APP.mITheme.loadColor(R.color.title_text));
	}

	//设置皮肤
	public void setTheme() {
		if (APP.mITheme != null)
			super.setTextColor(APP.mITheme.loadColor(R.color.title_text));
	}
}
