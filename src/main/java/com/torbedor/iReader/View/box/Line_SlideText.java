/*
 * Shows a title with a value text beneath it, both inflated from a layout in init, and sizes the
 * row by whether a value is present. setTitle, setTitleAndValue and setTitleAndValueHeight each
 * run applyStyle, which applies the background, the click listener and the title padding. Settings
 * such as setTitlePadding must therefore come before those calls. A non-empty value makes the row
 * 72dp tall and shows the value, while an empty value hides it and uses the given height, by
 * default the line_slide_text_height dimension. Height changes take effect only once the view has
 * layout params.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import appres.AppResourceIds;

import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * 上方标题、下方值文字的设置项
 */
public class Line_SlideText extends ABSPluginView
{
	protected ListenerSlideText slideListener;

	private TextView titleView;
	private TextView valueView;

	/**
	 * Left padding for the title in pixels; it is read only in applyStyle, and zero leaves the
	 * padding alone.
	 */
	private int titlePadding;

	private OnClickListener clickListener = new SlideClickListener(this);

	public Line_SlideText(Context context)
	{
		this(context, null);
	}

	public Line_SlideText( Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// 把行的高度调整为72dp
	private void applyDefaultHeight()
	{
		// With no layout params set yet, nothing changes; the cast expects margin-aware params
		// from the parent.
		if( getLayoutParams() != null)
		{
			MarginLayoutParams param = (MarginLayoutParams) getLayoutParams(); //取当前控件的布局参数
			param.height = Util.dipToPixel(getContext(), 72);// 控件的高度/单位dp
			setLayoutParams( param);
		}
	}

	private void applyStyle()
	{
		if( mBackgroundId != 0)
		{
			setBackgroundResource( mBackgroundId);
		}

		setOnClickListener(clickListener);

		// Sets the left padding and zeroes the other three sides.
		if( titlePadding != 0)
			titleView.setPadding( titlePadding, 0, 0, 0);
	}

	private void setHeight( int height)
	{
		if( getLayoutParams() != null)
		{
			MarginLayoutParams param = (MarginLayoutParams) getLayoutParams();
			param.height = height;
			setLayoutParams( param);
		}
	}

	/**
	 * 设置标题左侧的内边距
	 * @param padding
	 */
	public void setTitlePadding(int padding)
	{
		this.titlePadding = padding;
	}

	public void setSlideListener(ListenerSlideText listener)
	{
		slideListener = listener;
	}

	public void setTitle(String title)
	{
		applyStyle();

		titleView.setText(title);

		// Hides the value but, unlike setTitleAndValueHeight, leaves the height alone.
		valueView.setVisibility(GONE);

	}

	/**
	 * 设置标题和值,值为空时隐藏
	 * @param title
	 * @param value
	 */
	public void setTitleAndValue(String title, String value)
	{
		setTitleAndValueHeight(title, value, getResources().getDimensionPixelSize(R.dimen.line_slide_text_height));
	}

	public void setTitleAndValueHeight(String title, String value, int height)
	{
		applyStyle();

		titleView.setText(title);
		valueView.setText(value);

		// For example, a null or empty value sets the passed pixel height and hides the value,
		// while any text gives 72dp and shows it.
		if(TextUtils.isEmpty(value))
		{
			setHeight( height);
			valueView.setVisibility(GONE);
		}
		else
		{
			applyDefaultHeight();
			valueView.setVisibility(VISIBLE);
		}
	}

	public void setTitleGravity( int gravity)
	{
		titleView.setGravity( gravity);
	}

	public void setTitleIcon(int leftIconResourceId)
	{
		// Zero leaves the title unchanged; otherwise all compound drawables are replaced by one on
		// the left.
		if( leftIconResourceId != 0)
		{
			Bitmap drawLeftBmp = VolleyLoader.getInstance().get(getContext(), leftIconResourceId);
			Drawable drawable = new BitmapDrawable(drawLeftBmp);
			drawable.setBounds(0, 0, drawLeftBmp.getWidth(), drawLeftBmp.getHeight());
			titleView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	public void setTitleIconPadding( int padding)
	{
		titleView.setCompoundDrawablePadding( padding);
	}

	public void setValueIcon( int resourceId)
	{
	}

	/**
	 * 顾名思义,左边的icon
	 * @param resource
	 */
	public void setLeftIcon(int resource)
	{

		// Produces the same result as setTitleIcon.
		if( resource != 0)
		{
			Bitmap drawLeftBmp = VolleyLoader.getInstance().get( getContext(), resource);
			Drawable drawable = new BitmapDrawable( drawLeftBmp);
			drawable.setBounds(0, 0, drawLeftBmp.getWidth(), drawLeftBmp.getHeight());
			titleView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * 值可见时设置其左右内边距
	 * @param padding
	 */
	public void setValuePadding( int padding)
	{
		// Visibility is checked at call time, so call this after a setTitleAndValue that showed
		// the value.
		if( valueView.getVisibility() == VISIBLE)
			valueView.setPadding( padding, 0, padding, 0);
	}

	@Override
	protected void init( Context context, AttributeSet attrs, int defStyle)
	{
		// Inflated into this view before super.init; the title and value are then taken as
		// children 0 and 1.
		LayoutInflater.from(context).inflate(R.layout.line_slide_text, this, true);

		super.init(context, attrs, defStyle);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.pluginView);

		// Index 2 feeds the value colour, and the default of 0 means unset, which keeps the
		// layout's colour.
		if(ta.hasValue(2))
		{
			mValueColor = ta.getColor(2, 0);
		}

		titleView = (TextView) getChildAt(0);
		valueView = (TextView) getChildAt(1);

		if(mSubjectColor != 0)
			titleView.setTextColor(mSubjectColor);
		if(mValueColor != 0)
			valueView.setTextColor(mValueColor);

		ta.recycle();
	}

	@Override
	public void setBackgroundResource(int resource)
	{
		super.setBackgroundResource( resource);
	}

	@Override
	public void setSubjectColor(int color)
	{
		super.setSubjectColor( color);
		// titleView is null until init has looked up the children, so earlier calls only reach
		// super.
		if( mSubjectColor != 0 && titleView != null)
		{
			titleView.setTextColor(mSubjectColor);
		}
	}
}
