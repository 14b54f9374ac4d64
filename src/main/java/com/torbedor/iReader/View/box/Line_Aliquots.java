/*
 * Builds a settings row out of Aliquot data. An optional title row, holding a title text and a
 * value text, sits above a horizontal container of item frames, and each frame is inflated from
 * one layout and bound from the Aliquot stored as its tag. Callers build the items through one of
 * the add methods, and each call creates a fresh itemContainer below anything already present,
 * with only the newest one kept in the field. The lookup and enable/disable methods walk that
 * container and match frames by mAliquotId through their tags, so an add method must have run
 * first. The title, hidden-value and margin settings are read while the items are built, so set
 * them beforehand.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import appres.AppResourceIds;

import com.vellelor.iReaderNubia.R;
import com.torbedor.iReader.View.box.listener.AliquotListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class Line_Aliquots extends ABSPluginView
{

	/**
	 * Filled only from styled attribute index 3 in init; when it is empty, the add methods build
	 * no title row.
	 */
	private String title;

	/**
	 * Created only by addTitleRow, so both views stay null when no title row was built.
	 */
	private TextView titleView;
	private TextView valueView;

	// item容器
	private LinearLayout itemContainer;

	/**
	 * Gates disableOthers and disableItem; init sets it false, so those two change nothing until
	 * setDeselectable(true) is called.
	 */
	private boolean deselectable;
	/**
	 * Read once inside addTitleRow, so hideValue only has an effect when called before an add
	 * method.
	 */
	private boolean valueHidden;

	/**
	 * In pixels, and read only by addItem; zero leaves the item layout's own margins.
	 */
	private int itemMargin;

	/**
	 * Attached to every frame in bindItem; while null, frames get no long-click handler.
	 */
	protected OnLongClickListener longClickListener;

	/**
	 * One listener instance shared by every frame wired here, and each frame carries its Aliquot
	 * as its tag.
	 */
	private OnClickListener clickListener = new ItemClickListener(this);

	protected AliquotListener aliquotListener;

	public Line_Aliquots(Context context)
	{
		this(context, null);
	}

	public Line_Aliquots(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 对textview的左侧,顶部,右侧,底部添加drawable
	 * ps:仅支持 left top right bottom ,其它默认为背景图
	 *
	 * @param view
	 * @param item
	 */
	@SuppressLint("RtlHardcoded")
	private void applyDrawable( TextView view, Aliquot item)
	{

		// Only the right-drawable id is used, and zero means the view is left untouched.
		if( item.mSrcRightDrawableId != 0)
		{
			Bitmap drawRightBmp = VolleyLoader.getInstance().get(getContext(), item.mSrcRightDrawableId);
			Drawable rightDraw = new BitmapDrawable(drawRightBmp);
			// Bounds come from the bitmap size because setCompoundDrawables draws with the
			// drawable's own bounds, which would otherwise be empty.
			rightDraw.setBounds(0, 0, drawRightBmp.getWidth(), drawRightBmp.getHeight());

			//根据图片位置，给相应的TextView控件添加drawable
			switch(item.mGravity)
			{
			// Each case passes null for the other three sides, so any compound drawables already
			// on the view are cleared.
			case Gravity.RIGHT:
				view.setCompoundDrawables(null, null, rightDraw, null);
				break;
			case Gravity.TOP:
				view.setCompoundDrawables(null, rightDraw, null, null);
				break;
			case Gravity.BOTTOM:
				view.setCompoundDrawables(null, null, null, rightDraw);
				break;
			case Gravity.LEFT:
				view.setCompoundDrawables(rightDraw, null, null, null);
				break;
			// The switch matches exact values only, so any other gravity, including a combined one
			// such as LEFT|CENTER_VERTICAL, lands here and the resource becomes the whole view's
			// background.
			default :
				view.setBackgroundResource( item.mSrcRightDrawableId);
				break;
			}
		}
	}

	/**
	 * 存放相应标题
	 */
	private void addTitleRow()
	{
		// Inflated without a parent, so the row's layout params are supplied explicitly when it is
		// added below.
		LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.aliquots_title_row, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,			 LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);

		titleView = (TextView) mainLayout.findViewById(R.id.setting_text_title);
		valueView = (TextView) mainLayout.findViewById(R.id.setting_text_value);

		// Puts 10dp above and below the title row.
		layoutParams.topMargin = dpToPx(10);
		layoutParams.bottomMargin = dpToPx(10);

		titleView.setText(title);
		// valueHidden must already be set here, because hiding later does not touch a row that is
		// already built.
		if( valueHidden)
			valueView.setVisibility(View.GONE);

		addView(mainLayout, layoutParams);

		// The subject colour goes on both texts first so that a non-zero mValueColor then
		// overrides it on the value text only; zero keeps the layout's colour.
		if( mSubjectColor != 0)
		{
			titleView.setTextColor( mSubjectColor);
			valueView.setTextColor( mSubjectColor);
		}
		if(mValueColor != 0)
		{
			valueView.setTextColor(mValueColor);
		}
	}

	/**
	 * 隐藏状态头部右侧的状态值
	 */
	public void hideValue()
	{
		valueHidden = true;
	}

	/**
	 * 设置选项间隔
	 *
	 * @param margin 单位为px
	 */
	public void setItemMargin(int margin)
	{
		itemMargin = margin;
	}

	@Override
	protected void init( Context context, AttributeSet attrs, int defStyle)
	{
		super.init( context, attrs, defStyle);

		 // Index 1 feeds the subject colour, 2 the value colour and 3 the title; absent attributes
		 // leave the fields as they were.
		 TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.pluginView);
		 if(ta.hasValue(1))
		 {
			mSubjectColor = ta.getColor(1, Color.TRANSPARENT);
		 }
		 if(ta.hasValue(2))
		 {
			mValueColor = ta.getColor(2, Color.TRANSPARENT);
		 }
		 if(ta.hasValue(3))
		 {
			title = ta.getString(3);
		 }
		 // The TypedArray has to be recycled once its values are read.
		 ta.recycle();

		deselectable = false;
	}

	/**
	 * 根据子项的数据，绑定视图和监听
	 */
	protected void bindItem( FrameLayout frame)
	{
		// 数据绑定
		Aliquot item = (Aliquot) frame.getTag();
		// Relies on the item layout putting the main text at child 0 and the tip text at child 1,
		// the same indices showTip and hideTip use.
		TextView mainView = (TextView) frame.getChildAt(0);
		TextView tipView = (TextView) frame.getChildAt(1);

		mainView.setText(item.mContent);
		// 如果配置了显示的字体大小，设置之
		if(item.mTextSize != -1)
		{
			// An mTextSize of -1 keeps the layout's size; any other value goes through
			// setTextSize(float), which treats it as sp.
			mainView.setTextSize(item.mTextSize);
		}
		// A colour of zero keeps the layout's text colour.
		if( item.mAliquotColor != 0)
		{
			mainView.setTextColor(item.mAliquotColor);
		}

		// 如果子选项是以textView的方式存在，就在需要显示的地方添加drawable
		applyDrawable(mainView, item);

		// 如果设置右下角有提示文字，就进行显示和绑定
		if( !TextUtils.isEmpty(item.mTipContent))
		{
			// This method only ever shows the tip; with neither tip text nor tip background set,
			// the layout's own visibility stays.
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(item.mTipContent);
		}

		// 右下角提示文字的背景
		if( item.mTipBackgroundId != 0)
		{
			tipView.setVisibility(View.VISIBLE);
			tipView.setBackgroundResource( item.mTipBackgroundId);
		}

		// 子项的背景图
		frame.setBackgroundResource( item.mBackgroundId);

		// Clicks go through the shared listener, and a null longClickListener leaves long presses
		// unhandled.
		frame.setOnClickListener(clickListener);
		frame.setOnLongClickListener(longClickListener);
	}

	/**
	 * 添加具体的子项
	 *
	 * @param items      子项
	 * @param center     为true时只设置背景和点击监听，否则完整绑定子项
	 * @param contentGravity 子项的文本在其控件中的位置
	 */
		public void addItem(Aliquot items, boolean center, int contentGravity)
	{
		// A null item adds nothing, not even the title row.
		if(items != null)
		{
			setOrientation(LinearLayout.VERTICAL);
			if( !TextUtils.isEmpty(title))
				addTitleRow(); // 加入标题

			// 父容器,存放子项
			itemContainer = new LinearLayout(getContext());
			LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			containerParam.gravity = Gravity.CENTER_VERTICAL;

			// The field now points at this new container, so later lookups see only the frame
			// added by this call.
			addView(itemContainer, containerParam);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1f;
			layoutParams.gravity = contentGravity;

			// Fixed at 1, so the loop builds exactly one frame from the single Aliquot passed in.
			int itemCount = 1;
			for(int i = 0; i < itemCount; i++)
			{
				final Aliquot item = items;

				FrameLayout inflate = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.line_aliquot_item, null);
				inflate.setTag(item);

				itemContainer.addView(inflate, layoutParams);
				TextView mainView = (TextView) inflate.getChildAt(0);

				// With a non-zero itemMargin, the main text's own params are edited in place to
				// get that margin on both sides plus contentGravity; with zero margin,
				// contentGravity reaches only the frame.
				if(itemMargin != 0)
				{
					FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
					tvParams.leftMargin = itemMargin;
					tvParams.rightMargin = itemMargin;
					tvParams.gravity = contentGravity;
				}

				// The center branch sets only the two backgrounds and the click listener; unlike
				// bindItem, it binds no text, tip, colour or long-click listener.
				if(center)
				{
					mainView.setBackgroundResource(item.mSrcRightDrawableId);
					inflate.setBackgroundResource(item.mBackgroundId);
					inflate.setOnClickListener(clickListener);
				}
				else
				{
					bindItem(inflate);
				}
			}
		}
	}

	public void setAliquotListener(AliquotListener listener)
	{
		aliquotListener = listener;
	}

	/**
	 * 设置子项说明的文本
	 *
	 * @param text
	 */
	protected void setValueText( String text)
	{
		// valueView exists only when a title row was built, so without a title this call does
		// nothing.
		if( valueView != null)
		{
			valueView.setText( text);
		}
	}

	/**
	 * 添加多个子项（均分）
	 */
	public void addItems( ArrayList<Aliquot> items)
	{
		// Null and empty lists both add nothing.
		int size = items == null ? 0 : items.size();
		if( size > 0)
		{
			setOrientation(LinearLayout.VERTICAL);
			if(!TextUtils.isEmpty(title))
				addTitleRow();

			itemContainer = new LinearLayout(getContext());
			LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			containerParam.gravity = Gravity.CENTER;
			addView(itemContainer, containerParam);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Every frame gets MATCH_PARENT width with weight 1, and LinearLayout shares the
			// negative leftover equally. For example, three frames in a 300px row each start at
			// 300, and the excess of 300−900 = −600 is split as −200 each, leaving 100px apiece.
			layoutParams.weight = 1f;
			layoutParams.gravity = Gravity.CENTER;
			itemContainer.setOrientation(LinearLayout.HORIZONTAL);

			int itemCount = size;
			for(int i = 0; i < itemCount; i++)
			{
				Aliquot item = items.get(i);

				FrameLayout inflate = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.line_aliquot_item, null);
				inflate.setTag(item);
				// All frames are added with the same layoutParams object.
				itemContainer.addView(inflate, layoutParams);

				// Seek rows give each frame a 17dp left margin, and because the frames share one
				// params object, the change reaches all of them.
				if( this instanceof Line_Aliquots_Seek)
				{
					LayoutParams layoutParam = (LayoutParams) inflate.getLayoutParams();
					layoutParam.leftMargin =  Util.dipToPixel( getContext(), 17);
					inflate.setLayoutParams(layoutParam);
				}
				bindItem(inflate);
			}
		}
	}

	/**
	 * 添加多个子项（均分，且子项并排且居中显示）
	 */
	public void addSpacedItems(ArrayList<Aliquot> items, boolean isLiangShu)
	{
		// Null and empty lists both add nothing.
		int size = items == null ? 0 : items.size();
		if(size > 0)
		{
			setOrientation(LinearLayout.VERTICAL);
			if(!TextUtils.isEmpty(title))
				addTitleRow();

			itemContainer = new LinearLayout(getContext());
			LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			containerParam.gravity = Gravity.CENTER;
			addView(itemContainer, containerParam);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1f;
			layoutParams.gravity = Gravity.CENTER;

			int itemCount = size;
			// Puts 5dp on each side of every frame, so neighbours sit 10dp apart and the outer
			// frames sit 5dp from the edges.
			layoutParams.leftMargin = dpToPx(5);
			layoutParams.rightMargin = dpToPx(5);

			for(int i = 0; i < itemCount; i++)
			{
				Aliquot item = items.get(i);

				FrameLayout inflate = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.line_aliquot_item, null);
				inflate.setTag(item);

				itemContainer.addView(inflate, layoutParams);
				bindItem(inflate);
			}
		}
	}

	/**
	 * Returns the container from the most recent add call, or null before any add call.
	 */
	public LinearLayout getContainer()
	{
		return itemContainer;
	}

	public void setDeselectable(boolean enabled)
	{
		deselectable = enabled;
	}

	/**
	 * 显示textView底部的提示文字
	 *
	 * @param id 相应子项的id
	 */
	public void showTip( int id)
	{
		// The first frame whose Aliquot id matches has its tip shown; with no match nothing
		// changes.
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
			Aliquot item = (Aliquot) frameLayout.getTag();
			if(item.mAliquotId == id)
			{
				// 下标1为textView下方的提示文字
				frameLayout.getChildAt(1).setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 添加多个子项（第二项权重为1.3，其余为1）
	 */
	public void addWeightedItems(ArrayList<Aliquot> items)
	{
		int size = items == null ? 0 : items.size();
		if(size > 0)
		{
			setOrientation(LinearLayout.VERTICAL);
			if(!TextUtils.isEmpty(title))
				addTitleRow();

			itemContainer = new LinearLayout(getContext());
			LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			containerParam.gravity = Gravity.CENTER;
			addView(itemContainer, containerParam);

			int itemCount = size;
			for(int i = 0; i < itemCount; i++)
			{
				Aliquot item = items.get(i);

				FrameLayout inflate = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.line_aliquot_item, null);
				inflate.setTag(item);

				// Zero width with weights hands out the whole row by weight. Frame index 1 gets
				// 1.3 and the rest get 1, so three frames in 330px come out at 100, 130 and 100px.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 0, LayoutParams.WRAP_CONTENT);
				if(i == 1)
					layoutParams.weight = 1.3f;
				else
					layoutParams.weight = 1f;
				layoutParams.gravity = Gravity.CENTER;
				itemContainer.setOrientation(LinearLayout.HORIZONTAL);
				itemContainer.addView(inflate, layoutParams);
				if( this instanceof Line_Aliquots_Seek)
				{
					inflate.setLayoutParams( (LayoutParams) inflate.getLayoutParams());
				}
				bindItem(inflate);
			}
		}
	}

	/**
	 * 使所有项处于可用的状态
	 */
	public void enableAll()
	{
		// Only frames that are currently disabled are changed.
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout fl = (FrameLayout) itemContainer.getChildAt(i);
			if( !fl.isEnabled())
			{
				fl.setEnabled(true);
			}
		}
	}

	/**
	 * 将textView底部的提示文字隐藏
	 *
	 * @param id 相应子项的id
	 */
	public void hideTip( int id)
	{
		// Mirrors showTip, setting the first matching frame's tip to GONE.
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
			Aliquot item = (Aliquot) frameLayout.getTag();
			if(item.mAliquotId == id)
			{
				// 下标1为textView下方的提示文字
				frameLayout.getChildAt(1).setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 改变子项的可用状态
	 *
	 * @param selectId 相应子项id
	 */
	public void disableOthers(int selectId)
	{
		boolean enable;
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
			Aliquot item = (Aliquot) frameLayout.getTag();
			// The frame whose id equals selectId becomes disabled and every other frame becomes
			// enabled. For example, ids 1, 2, 3 with selectId 2 leave only frame 2 disabled, and
			// nothing changes while deselectable is false.
			enable = item.mAliquotId == selectId ? false : true;
			if(frameLayout.isEnabled() != enable &&// 如果当前与相应的可用状态不一致 && 如果子项可取消
					deselectable)
			{
				frameLayout.setEnabled(enable);
			}

		}
	}

	/**
	 * 改变子项的可用状态
	 *
	 * @param selectId 相应子项id
	 */
	public void selectItem(int selectId)
	{
		// Works the opposite way to disableOthers and ignores deselectable: only the matching
		// frame ends up enabled and all others are disabled.
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
			Aliquot item = (Aliquot) frameLayout.getTag();
			boolean res = item.mAliquotId == selectId;
			if(frameLayout.isEnabled() != res)
			{
				frameLayout.setEnabled(res);
			}
		}
	}

	/**
	 * 取消当前项对点击的响应
	 */
	public void disableItem(int selectId)
	{
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
			Aliquot item = (Aliquot) frameLayout.getTag();
			// Disables the first frame whose id matches, and only when deselectable is true.
			if(item.mAliquotId == selectId && deselectable)
			{
				frameLayout.setEnabled(false);
				return;
			}
		}

	}

	/**
	 * 恢复当前项对点击的响应
	 */
	public void enableItem(int selectId)
	{
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
			Aliquot item = (Aliquot) frameLayout.getTag();
			// Enables the first matching frame regardless of deselectable.
			if( item.mAliquotId == selectId)
			{
				frameLayout.setEnabled(true);
				return;
			}
		}
	}

	/**
	 * 根据id获取相应的item
	 *
	 * @return 相应的item
	 */
	public Aliquot getItem( int id)
	{
		int itemCount = itemContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
			Aliquot item = (Aliquot) frameLayout.getTag();
			if( item.mAliquotId == id)
			{
				return item;
			}
		}
		// Reached when no frame carries that id.
		return null;
	}

	/**
	 * The body is empty and makes no super call, so the colours stay as init read them.
	 */
	@Override
	public void setSubjectColor(int color){}
}
