/*
 * A four-column grid with stretched columns, shared spacing and no haptic feedback. It measures
 * itself to the full height of all its rows rather than scrolling inside a fixed height.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MoreChannelGridView extends GridView
{

	public MoreChannelGridView(Context context)
	{
		super(context);
		setNumColumns(4);
		setHorizontalSpacing(GridSpacing.horizontalSpacing);
		setVerticalSpacing(GridSpacing.verticalSpacing);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setHapticFeedbackEnabled(false);
	}

	public MoreChannelGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setNumColumns(4);
		setHorizontalSpacing(GridSpacing.horizontalSpacing);
		setVerticalSpacing(GridSpacing.verticalSpacing);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setHapticFeedbackEnabled(false);
	}

	public MoreChannelGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setNumColumns(4);
		setHorizontalSpacing(GridSpacing.horizontalSpacing);
		setVerticalSpacing(GridSpacing.verticalSpacing);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setHapticFeedbackEnabled(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measure with an unbounded height so every row is laid out
		int width = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MeasureSpec keeps the mode in its top two bits, so shifting right by two gives the
		// largest size it can carry; with this AT_MOST height, GridView sizes itself to all its
		// rows.
		super.onMeasure(widthMeasureSpec, width);
	}
}
