/*
 * Shows a label on the left and a SwitchButton on the right, both inflated from a layout during
 * init. The row's background, the switch's change listener and the whole-row click listener are
 * attached only by setTitle or setTitleRes. A row labelled only through setText or setTitleResOnly
 * therefore gets none of them. The checked state is read and written directly on the switch.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import appres.AppResourceIds;

import com.torbedor.iReader.View.box.listener.CheckListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.extension.view.SwitchButton;
import com.vellelor.iReaderFree.R;

/**
 * 左边一个文字，右边一个开关
 */
public class Line_CheckBox extends ABSPluginView
{

	private TextView titleView;
	SwitchButton switchButton;

	CheckListener checkListener;
	/**
	 * Set on the whole row rather than on the switch.
	 */
	private OnClickListener clickListener =	 new CheckBoxClickListener(this);

	private CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener(this);

	public Line_CheckBox(Context context)
	{
		this(context, null);
	}

	public Line_CheckBox( Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void bindListeners()
	{
		if( mBackgroundId!= 0)
			setBackgroundResource( mBackgroundId);

		switchButton.setOnCheckedChangeListener(checkedListener);

		setOnClickListener(clickListener);
	}

	public void setTitleRes(int res)
	{
		// Calling this again only reattaches the same listener instances.
		bindListeners();

		titleView.setText( res);
	}

	public void setCheckListener(CheckListener listener)
	{
		checkListener = listener;
	}

	public void setTitle(String title)
	{
		bindListeners();

		titleView.setText(title);
	}

	public void setChecked(boolean isCheck)
	{
		switchButton.setChecked(isCheck);
	}

	public boolean isChecked()
	{
		return switchButton.isChecked();
	}

	public void setIcon( int resourceId)
	{
		// Zero leaves the label unchanged; otherwise the bitmap size sets the bounds that
		// setCompoundDrawables draws with, and the other three sides are cleared.
		if( resourceId != 0)
		{
			Bitmap drawLeftBmp = VolleyLoader.getInstance().get( getContext(), resourceId);
			Drawable drawable = new BitmapDrawable(drawLeftBmp);
			drawable.setBounds(0, 0, drawLeftBmp.getWidth(),   drawLeftBmp.getHeight());
			titleView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * 设置titleView的内容
	 * @param text
	 */
	public void setText( String text)
	{
		titleView.setText(text);
	}

	public void setTitleResOnly( int titleRes)
	{
		titleView.setText( titleRes);
	}

	public void setValueIcon( int resourceId)
	{
	}

	@Override
	protected void init( Context context, AttributeSet attrs, int defStyle)
	{
		// Inflated and attached before super.init; the title is then taken as child 0 and the
		// switch as child 1.
		APP.getLayoutInflater(context).inflate( R.layout.line_checkbox, this, true);

		super.init( context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.pluginView);

		titleView = (TextView) getChildAt(0);
		switchButton = (SwitchButton) getChildAt(1);

		if( mSubjectColor != 0)
			titleView.setTextColor( mSubjectColor);
		setOrientation( LinearLayout.HORIZONTAL);
		setGravity( Gravity.CENTER_VERTICAL);

		ta.recycle();
	}

	@Override
	public void setSubjectColor(int color)
	{
		super.setSubjectColor( color);
		// Applied only when non-zero, so zero keeps the label's current colour.
		if( mSubjectColor != 0)
			titleView.setTextColor( mSubjectColor);
	}
}
