/*
 * Shows a list of MenuItem names as a popup menu. initView builds a ListView over an inner adapter
 * that reads menuItems. showWithGravity places the list relative to an anchor, fades it in and
 * marks the anchor selected. dismiss fades the list out, unmarks the anchor and closes the window
 * 200 ms later through a runnable posted on the application handler. Item clicks pass through a
 * wrapper that calls the caller's listener and then starts that delayed dismiss.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

public class ZYMenuPopWindow extends PopupWindow {

    private ArrayList<MenuItem> menuItems;

    private ListView listView;

    /**
     * Computed once, when the class loads, from the application context.
     */
    public static final int DEFAULT_MARGIN = Util.dipToPixel2(APP.getAppContext(), 30);

    private BaseAdapter adapter;

    /**
     * -1 means no row is highlighted; getView compares it with each position.
     */
    private int highlightIndex = -1;

    /**
     * -1 means no row is disabled.
     */
    private int disabledIndex = -1;

    private RelativeLayout container;

    private View anchorView;

    private Context context;

    /**
     * A single instance, so that showWithGravity can cancel a close still pending from an earlier
     * dismiss.
     */
    private final DismissRunnable dismissRunnable = new DismissRunnable();


    public ZYMenuPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initView();
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public ZYMenuPopWindow(View view, int width, int height) {
        super(view, width, height, true);
        initView();
    }

    public ZYMenuPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        initView();
    }

    public ZYMenuPopWindow(View contentView) {
        super(contentView);
        initView();
    }

    public ZYMenuPopWindow(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        // A non-null background lets outside touches and the back key dismiss the window on older
        // platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        listView = new ListView(APP.getAppContext());

        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setDivider(APP.getResources().getDrawable(R.drawable.divider));
        // A height of 0 draws no divider between rows.
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        int bgRes = R.drawable.pop_bg_normal;
        // The night setting is read only here, so a window built before a theme switch keeps its
        // old background.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            bgRes = R.drawable.pop_bg_night;
        }
        listView.setBackgroundResource(bgRes);
        listView.setVerticalScrollBarEnabled(false);

        setContentView(listView);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
    }

    public void setListBackgroundColor(int color) {
        if (listView != null) {
            listView.setBackgroundColor(APP.getAppContext().getResources().getColor(color));
        }
    }


    public void showNearView(View anchor) {
        // showAtLocation offsets are in pixels, so the list sits 14 px right of the gravity edge.
        showWithGravity(anchor, Gravity.LEFT | Gravity.TOP, 14, 0);
    }

    public void showNearViewAt(View anchor, int gravity) {
        showWithGravity(anchor, gravity, 14, 0);
    }

    public void showNearViewOffset(View anchor, int xOffset, int yOffset) {
        showWithGravity(anchor, Gravity.LEFT | Gravity.TOP, xOffset, yOffset);
    }

    public void showWithGravity(View anchor, int gravity, int xOffset,
                                int yOffset) {
        this.anchorView = anchor;
        // Without this, a dismiss issued less than 200 ms earlier would close the menu just shown.
        IreaderApplication.getInstance().getHandler().removeCallbacks(dismissRunnable);
        Rect locator = new Rect();
        anchor.getGlobalVisibleRect(locator);

        int margin = DEFAULT_MARGIN;
        // If the menu would reach into the anchor's right margin, it moves left by its own width;
        // e.g. width 300 and xOffset 400 on a 720-wide anchor move it when the margin is at least
        // 20, giving x 100.
        if (getWidth() + xOffset >= anchor.getWidth() - margin) {
            xOffset -= getWidth();
        }

        // Place the menu above the offset; fall back below it when there is no room
        int y = yOffset - adapter.getCount() * APP.getResources().getDimensionPixelSize(R.dimen.title_bar_height) - margin;
        // E.g. yOffset 500, three rows of height 120 and margin 90 give 50, which is kept; yOffset
        // 300 gives -150, so y becomes 45 + 300 = 345.
        if (y <= 0) {
            y = margin / 2 + yOffset;
        }

        // Any Throwable from showing is logged, and the anchor is then not marked selected.
        try {
            super.showAtLocation(anchor, gravity, xOffset, y);
            AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
            a.setDuration(200);
            getContentView().startAnimation(a);

            anchorView.setSelected(true);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new ItemClickWrapper(listener));
    }

    public void setMenuItems(ArrayList<MenuItem> items) {
        this.menuItems = items;
    }

    public ListView getListView() {
        return listView;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems == null ? 0 : menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems != null ? menuItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Falls back to the position when there is no list or no item there.
            return menuItems == null || menuItems.get(position) == null ? position : menuItems.get(position).mId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(APP.getAppContext()).inflate(
                    R.layout.menu_item, parent, false);
            TextView itemTV = (TextView) view.findViewById(R.id.menu_name);
            // Rows are enabled unless their position equals disabledIndex.
            boolean enable = position != disabledIndex;
            itemTV.setText(menuItems.get(position).mName);
            if (enable) {
                if (highlightIndex == position) {
                    itemTV.setTextColor(APP.getResources().getColor(
                            R.color.color_03a7c9));
                } else {
                    itemTV.setTextColor(APP.getResources().getColor(
                            R.color.dcolor_555555));
                }
            } else {
                itemTV.setTextColor(APP.getResources().getColor(
                        R.color.color_99cacaca));
            }
            // A clickable row consumes its own touches, so the ListView does not report clicks on
            // the disabled row to the item listener.
            view.setClickable(!enable);
            return view;
        }

    }

    public void setListWidth(int dipWidth) {
        if (listView != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.width = Util.dipToPixel(APP.getAppContext(), dipWidth);
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void dismiss() {

        // Cancels a running fade-in, so the fade-out starts from full opacity.
        getContentView().clearAnimation();
        AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
        a.setDuration(200); // 到了这里 内容可见 只是动画未结束
        getContentView().startAnimation(a);

        if (anchorView != null) {
            anchorView.setSelected(false);
        }
        // The delay matches the 200 ms fade, so the window stays open and visible until the
        // animation ends.
        IreaderApplication.getInstance().getHandler().postDelayed(dismissRunnable, 200);
    }

    private class ItemClickWrapper implements AdapterView.OnItemClickListener {

        private AdapterView.OnItemClickListener listener;

        public ItemClickWrapper(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The caller's listener runs while the menu is still showing; the close happens after
            // it returns.
            listener.onItemClick(parent, view, position, id);
            dismiss();
        }
    }


    private class DismissRunnable implements Runnable {

        @Override
        public void run() {
            // Calls PopupWindow's own dismiss rather than the override, which would only start
            // another fade and post this runnable again.
            ZYMenuPopWindow.super.dismiss();
        }
    }

}
