/*
 * Builds a grid of menu buttons inside the window's bottom area and routes their clicks to an
 * IWindowMenu listener. build splits the list given to setMenus into rows of columnCount items,
 * inflates each with createItemView, and gives every item view one shared click listener. Most
 * clicks close the window first; id 14 instead flips nightMode and redraws its own icon and label
 * in place, and ids 11 and 12 leave the window open. setMenus, and optionally setCol and
 * setEnableNightMode, must be called before build, which reads menuItems, columnCount and
 * nightMode.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderNubia.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;

import java.util.ArrayList;

public class WindowMenu extends WindowBase {
	private View.OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuItem item = (MenuItem) v.getTag();
			// The clicked view is the LinearLayout made in createItemView; this branch expects
			// child 0 to be the image and child 1 the TextView. After the flip the label names the
			// other mode, so it shows the mode the next click switches to.
			if (item.mId == 14) {
				nightMode = !nightMode;
				ViewGroup layout = (ViewGroup) v;
				layout.getChildAt(0).setBackgroundResource(nightMode ? R.drawable.item_day : R.drawable.item_night);
				TextView textView = (TextView) layout.getChildAt(1);
				textView.setText(nightMode ? R.string.sel_sub_read_daymode : R.string.sel_sub_read_nightmode);
			} else if (item.mId != 12 && item.mId != 11) {
				close();
			}

			// The listener runs after any close or toggle, so for id 14 it already sees the new
			// nightMode value.
			if (menuListener != null) {
				menuListener.onClickItem(item, v);
			}
		}
	};
	
	/**
	 * Default of 4 columns, used unless setCol is called before build.
	 */
	private int columnCount = 4;
	
	private ArrayList<MenuItem> menuItems;
	IWindowMenu menuListener;
	boolean nightMode;

	public WindowMenu(Context context) {
		super(context);
	}

	public WindowMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns null for a null item; otherwise inflates menu_item and fills it from the item,
	 * tagging the view with the item so the click listener can read it back.
	 */
	private View createItemView(MenuItem item) {
		if (item == null)
			return null;
		LinearLayout view = null;
		view = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
		view.setGravity(Gravity.CENTER);
		TextView tv_item;
		ImageView_TH imageView_item;
		tv_item = (TextView) view.findViewById(R.id.tv_item);
		imageView_item = (ImageView_TH) view.findViewById(R.id.imageView_item);
		// For id 14 the name and image on the shared MenuItem are overwritten, so the item object
		// itself keeps the label matching the current nightMode.
		if (item.mId == 14) {
			if (!nightMode) {
				item.mName = APP.getString(R.string.sel_sub_read_nightmode);
				item.mImageId = R.drawable.item_night;
			} else {
				item.mName = APP.getString(R.string.sel_sub_read_daymode);
				item.mImageId = R.drawable.item_day;
			}

		}
		// The text colour follows the general config's night flag, not this window's nightMode
		// field.
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			tv_item.setTextColor(APP.getResources().getColor(R.color.CLR_NIGHT_TXT));
		}
		tv_item.setText(item.mName);
		imageView_item.setBackgroundResource(item.mImageId);
		view.setTag(item);
		// mVISIBLE is passed straight to setVisibility; a hidden item still keeps its index and
		// its view id.
		view.setVisibility(item.mVISIBLE);
		setItemContentDesc(view, item);
		return view;
	}

    /**
     * Sets an accessibility description only for the ids listed; any other id gets none. For id 9
     * the text depends on whether mScreenDirection is 0.
     */
    private void setItemContentDesc(View view, MenuItem item) {
        switch (item.mId) {
            case 3:
                Util.setContentDesc(view, "brightness_button");
                break;
            case 5:
                Util.setContentDesc(view, "catalogue_button");
                break;
            case 7:
                Util.setContentDesc(view, "settings_button");
                break;
            case 9:
                Util.setContentDesc(view, ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 ? "horizontal_screen_button" :  "vertical_screen_button");
                break;
            case 10:
                Util.setContentDesc(view, "back_home_button");
                break;
            case 11:
                Util.setContentDesc(view, "pre_chapter_button");
                break;
            case 12:
                Util.setContentDesc(view, "next_chapter_button");
                break;
            case 13:
                Util.setContentDesc(view, "scale_button");
                break;
            default:
                break;
        }
    }

	@Override
	public void build(int items) {
		super.build(items);
		enableAnimation();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout;

		params.weight = 1;
		// One params object is shared by every row and every item view: weight 1 splits a row's
		// width evenly among its items, and the height is overridden to the DP_72 dimension.
		params.height =  (int)getResources().getDimension(R.dimen.DP_72);
		
		int len=menuItems.size();
		// Rounds up to whole rows: with 10 items and 4 columns, 10/4 = 2 with remainder 2, so row
		// becomes 3 and the last row holds items 8 and 9.
		int row=menuItems.size()/columnCount;
		
		if(menuItems.size()%columnCount!=0)
		{
			row=row+1;
		}
		
		final int padding_md = APP.getResources().getDimensionPixelSize(R.dimen.DP_16);
		
		for (int i = 0; i < row; i++) {
			linearLayout =new NightShadowLinearLayout(getContext());
			linearLayout.setLayoutParams(params);
			linearLayout.setPadding(padding_md, 0, padding_md, 0);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			for(int j=columnCount*i;j<(i+1)*columnCount&&j<len;j++)
			{
				View view = createItemView(menuItems.get(j));
				// Each view's id is its index in menuItems.
				view.setId(j);
				view.setOnClickListener(itemClickListener);
				linearLayout.addView(view, params);
			}
			addButtom(linearLayout);
		}
		
	}
	
	
	public void setCol(int col) {
		this.columnCount = col;
	}

	public void setEnableNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void setIWindowMenu(IWindowMenu menuListener) {
		this.menuListener = menuListener;
	}

	public void setMenus(ArrayList<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}
}
