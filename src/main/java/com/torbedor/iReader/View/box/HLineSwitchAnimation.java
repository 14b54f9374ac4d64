/*
 * Shows a vertical strip with a row of equal-weight tabs, inflated from hline_switch_item, and
 * below it a coloured ImageView indicator one tab wide. The indicator is pulled up 2dp by a
 * negative margin so it overlaps the tabs. setAliquotsWithIndex places the indicator at a default
 * tab through its left margin. setAliquotsEqualWidth leaves it at the first tab and adds a divider
 * line. moveIndicatorTo then slides the indicator with a TranslateAnimation measured from that
 * margin position. One setup method must run before moveIndicatorTo, which dereferences indicator.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * Horizontal TAB layout with a sliding indicator.
 */
public class HLineSwitchAnimation extends LinearLayout {

    private ImageView indicator;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here; the default is 2dp.
     */
    private int indicatorHeight = Util.dipToPixel(getContext(), 2);
    LineSwitchHLinearLayout.ListenerSwitchTab listener;
    /** 初始选中item */
    private int lastSelectedIndex;
    /** 用户选中item */
    int selectedIndex;
    private OnClickListener itemClickListener = new IndicatorClickListener(this);

    public HLineSwitchAnimation(Context context) {
        super(context);
    }

    public HLineSwitchAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
    }
    /**
     * The divider uses the indicator's height and the given width.
     */
    private void addDivider(int width){
    	LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(width , indicatorHeight);
    	View dividerView = new View(getContext());
    	dividerView.setBackgroundColor(getResources().getColor(R.color.aliquot_divider));
    	dividerView.setLayoutParams(dividerParams);
    	this.addView(dividerView,dividerParams);
    }
    public void setOnSwitchTabListener(LineSwitchHLinearLayout.ListenerSwitchTab listener) {
        this.listener = listener;
    }

    public void setAliquotsWithIndex(ArrayList<Aliquot> list, int indicatorColor, int defaultSelectedIndex) {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout itemContainer = new LinearLayout(getContext());
        linearLayoutParams.weight = 1.0f;
        linearLayoutParams.gravity = Gravity.CENTER;
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A null list yields zero tabs and a zero-width indicator.
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            Aliquot aliquot = list.get(i);
            // The item is inflated without a parent, so its layout params come from the addView
            // call below.
            FrameLayout frameLayout = (FrameLayout) layoutInflater.inflate(R.layout.hline_switch_item, null);
            TextView aliquotTextView = (TextView) frameLayout.findViewById(R.id.aliquot_text);
            if (!TextUtils.isEmpty(aliquot.mContent)) {
                aliquotTextView.setText(aliquot.mContent);
            }
            if (aliquot.mBackgroundId != 0) {
                aliquotTextView.setBackgroundResource(aliquot.mBackgroundId);
            }
            if (aliquot.mAliquotColor != 0) {
                aliquotTextView.setTextColor(aliquot.mAliquotColor);
            }
            // Each tab frame is tagged with its Integer position in the list.
            frameLayout.setTag(i);
            frameLayout.setOnClickListener(itemClickListener);
            itemContainer.addView(frameLayout, linearLayoutParams);
        }
        this.addView(itemContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        indicator = new ImageView(getContext());
        // Tab width is the display width divided by the tab count, using integer division: 1080 px
        // and 3 tabs give 360. It lines up with the tabs only when this view spans the display
        // width.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(count == 0 ? 0 : displaymetrics.widthPixels / count,
                indicatorHeight);
        // The negative top margin lifts the indicator 2dp so it overlaps the bottom of the tab
        // row.
        indicatorParams.topMargin = -Util.dipToPixel(getContext(), 2);
        // An index at or above count is clamped to the last tab.
        if(defaultSelectedIndex >= count){
            defaultSelectedIndex = count - 1 ;
        }
        // The indicator sits at (width / count) * index; 1080 px, 3 tabs and index 2 give 360 * 2
        // = 720. With no tabs the clamp above makes the index -1 while the margin stays 0.
        indicatorParams.leftMargin = count == 0 ? 0 : displaymetrics.widthPixels / count * defaultSelectedIndex;
        // Both indices start equal, so the first animation starts from a zero offset.
        selectedIndex = defaultSelectedIndex;
        lastSelectedIndex = defaultSelectedIndex;
        indicator.setLayoutParams(indicatorParams);
        indicator.setBackgroundColor(indicatorColor);
        this.addView(indicator, indicatorParams);
    }
    
    /**
     * tab width equal
     * 
     * @param list
     * @param indicatorColor
     * @param lineMax
     */
    public void setAliquotsEqualWidth(ArrayList<Aliquot> list, int indicatorColor, boolean lineMax) {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Each tab here is a fixed 50dp high.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Util.dipToPixel(getContext(),50));
        LinearLayout itemContainer = new LinearLayout(getContext());
        linearLayoutParams.weight = 1.0f;
        linearLayoutParams.gravity = Gravity.CENTER;
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            Aliquot aliquot = list.get(i);
            FrameLayout frameLayout = (FrameLayout) layoutInflater.inflate(R.layout.hline_switch_item, null);
            TextView aliquotTextView = (TextView) frameLayout.findViewById(R.id.aliquot_text);
            if (!TextUtils.isEmpty(aliquot.mContent)) {
                aliquotTextView.setText(aliquot.mContent);
            }
            if (aliquot.mBackgroundId != 0) {
                aliquotTextView.setBackgroundResource(aliquot.mBackgroundId);
            }
            if (aliquot.mAliquotColor != 0) {
                aliquotTextView.setTextColor(aliquot.mAliquotColor);
            }
            frameLayout.setTag(i);
            frameLayout.setOnClickListener(itemClickListener);
            itemContainer.addView(frameLayout, linearLayoutParams);
        }
        this.addView(itemContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator = new ImageView(getContext());
        // Screen width is taken from DeviceInfor.DisplayWidth rather than from display metrics.
        int screenWidth =  DeviceInfor.DisplayWidth(APP.getAppContext());
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(count == 0 ? 0 : screenWidth / count,
                indicatorHeight);
        indicatorParams.topMargin = -Util.dipToPixel(getContext(), 2);
        // No left margin is set and the index fields are not touched, so the indicator starts at
        // the first tab while the indices keep their earlier values, which default to 0.
        indicator.setLayoutParams(indicatorParams);
        indicator.setBackgroundColor(indicatorColor);
        this.addView(indicator, indicatorParams);
        // The divider is added after the indicator, spans the full screen width and sits below it.
        addDivider(screenWidth);
    }

    /**
     * 将指示条以动画移动到指定位置
     * @param index
     */
	public synchronized void moveIndicatorTo(int index) {
        int width = indicator.getMeasuredWidth();
        Animation animation = new TranslateAnimation((selectedIndex - lastSelectedIndex) * width, width
                * (index - lastSelectedIndex), 0, 0);
        selectedIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicator.startAnimation(animation);
    }

}
