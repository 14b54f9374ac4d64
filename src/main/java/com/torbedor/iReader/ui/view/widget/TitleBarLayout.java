/*
 * Inflates the tool_bar layout into this vertical LinearLayout and looks up its toolbar and
 * divider line by id; setLineVisible shows or hides the line and records the flag that
 * isLineVisible returns.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.toolbar.ZYToolbar;

public class TitleBarLayout extends LinearLayout {

	private boolean lineVisible;

	public TitleBarLayout(Context context) {
		super(context);
		init();
	}

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.tool_bar, this);
		setOrientation(LinearLayout.VERTICAL);
	}

	public ZYToolbar getToolbar() {
		return (ZYToolbar) findViewById(R.id.tool_bar);
	}

	/**
	 * INVISIBLE rather than GONE keeps the line's space, so hiding it does not shift the views
	 * below.
	 */
	public void setLineVisible(boolean visible) {
		this.lineVisible = visible;
		findViewById(R.id.title_line).setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public View getLineView() {
		return findViewById(R.id.title_line);
	}

	/**
	 * Reports only the value last passed to setLineVisible, so it is false before any call,
	 * whatever the inflated line shows.
	 */
	public boolean isLineVisible() {
		return lineVisible;
	}
}
