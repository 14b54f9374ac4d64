/*
 * Turns the item row into a stepper. Each Aliquot carries a signed mAliquotValue that a touch adds
 * to value, and the result is clamped to [min, max], shown as the value text and reported to
 * valueChangeListener. One of the set*Data methods must run first, because they build the items
 * and set the bounds and the start value. While repeat is on and an item stays pressed and
 * enabled, the change is re-posted on mHandler after 100ms; otherwise updateSelection decides
 * which items are enabled.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.View.box.listener.ValueChangeListener;

import java.util.ArrayList;

public class Line_Aliquots_Seek extends Line_Aliquots
{
	/**
	 * Sent by updateSelection after a 100ms delay; any pending copy is removed first so that only
	 * the latest one remains.
	 */
	private static final int MSG_REFRESH = 2;

	private Handler mHandler = new SeekHandler(Line_Aliquots_Seek.this);

	ValueChangeListener valueChangeListener;	// 当前子项加减函数的监听
	/**
	 * True after construction; when false, each touch changes the value once.
	 */
	private boolean repeatEnabled;

	int min;
	int max;
	int value;

	public Line_Aliquots_Seek(Context context)
	{
		this(context, null);
	}

	public Line_Aliquots_Seek(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Installs the seek-specific long-click and aliquot listeners during construction.
		initListeners();
	}

	/**
	 * 为子项的触摸事件进行分发
	 * @param v
	 * @param mVo
	 */
	void handleTouch(View v, Aliquot mVo)
	{
		// 改变值
		changeValue(mVo);

		// 针对加减，要进行连续的判断
		if( repeatEnabled && v.isPressed() && v.isEnabled())
			mHandler.postDelayed( new DelayedSelectTask(this , v, mVo),
					100 );
		else
			updateSelection(mVo);

	}

	private void updateSelection( Aliquot mVo)
	{
		// At either bound, disableOthers disables the touched item and enables the rest, but only
		// when deselectable is true; between the bounds, every item is enabled.
		if(max == value)
			disableOthers(mVo.mAliquotId);
		else if(min == value)
			disableOthers(mVo.mAliquotId);
		else
			enableAll();

		mHandler.removeMessages(MSG_REFRESH);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 100);
	}

	private void initListeners()
	{
		longClickListener = new ItemLongClickListener(this);

		aliquotListener = new AliquotSelectListener(this);

		repeatEnabled = true;
	}

	protected void changeValue(Aliquot vo)
	{
		// For example, value 10 with max 12 and a +5 item gives 15, which is clamped to 12; a −20
		// item from 10 with min 0 gives −10, which is clamped to 0.
		value += vo.mAliquotValue;	// 值可加可减
		if(value >= max)
		{
			value = max;
		}
		else if(value <= min)
		{
			value = min;
		}

		// 更新值的显示文字
		setValueText(String.valueOf(value));
		if(valueChangeListener != null)
			valueChangeListener.onValueChanged(max, min, value);
	}

	public void setValueChangeListener( ValueChangeListener listenr)
	{
		valueChangeListener = listenr;
	}

	/**
	 * 自定义的选择列表
	 *
	 * @param values     选择列表
	 * @param max        最大值
	 * @param min        最小值
	 * @param orgValue   原始值,会根据选项加减
	 */
	public void setData( ArrayList<Aliquot> values, int max, int min, int orgValue)
	{
		// The items are built before the bounds are stored; the start value is shown right away,
		// but no listener is notified.
		super.addItems( values);
		this.max = max;
		this.min = min;
		this.value = orgValue;
		setValueText( String.valueOf( value));
	}

	public void setSpacedData( ArrayList<Aliquot> values, boolean isLiangShu, int max,
											  int min, int orgValue)
	{
		super.addSpacedItems( values, isLiangShu);
		this.max = max;
		this.min = min;
		this.value = orgValue;
		setValueText( String.valueOf( value));
	}

	public void setWeightedData( ArrayList<Aliquot> values, int max, int min,
												int orgValue)
	{
		super.addWeightedItems( values);
		this.max = max;
		this.min = min;
		this.value = orgValue;
		setValueText( String.valueOf( value));
	}

	public void setRepeatEnabled(boolean enabled)
	{
		repeatEnabled = enabled;
	}
}
