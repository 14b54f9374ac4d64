/*
 * A fixed-height status strip, inflated from a layout, that shows a title, the current time,
 * optional extra text and a battery gauge. It does not refresh itself: the time changes only in
 * refreshTime and the gauge only in updateBattery, so callers drive both.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

public class CartoonInfoView extends LinearLayout {
    private TextView titleView;
    private TextView timeView;
    private TextView extraView;
    private BatteryView batteryView;

    public CartoonInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public CartoonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_black_alpha_50));
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.cartoon_info_view, this);
        titleView = (TextView) findViewById(R.id.cartoon_info_title);
        titleView.setIncludeFontPadding(false);
        timeView = (TextView) findViewById(R.id.cartoon_info_time);
        extraView = (TextView) findViewById(R.id.cartoon_info_extra);
        batteryView = (BatteryView) findViewById(R.id.cartoon_info_battery);
        // The time is filled once here; later changes need refreshTime.
        timeView.setText(DATE.getDateHM());
    }

    public void refreshTime() {
        if (timeView != null) {
            timeView.setText(DATE.getDateHM());
        }
    }

    public void updateBattery(int level, int batteryscale) {
        // Turns the raw level into a percentage: level 45 on scale 50 gives 90. Because the
        // division is in float, a scale of 0 does not throw.
        int p = (int) (level * 100f / batteryscale);
        if (batteryView != null) {
            batteryView.setLevel(p);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setExtraText(String extra) {
        // The extra text is shown on first use, and nothing here hides it again.
        if (extraView.getVisibility() != VISIBLE) extraView.setVisibility(VISIBLE);
        extraView.setText(extra);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is fixed at 16dp whatever the parent allows, while the width keeps the normal
        // measure result.
        setMeasuredDimension(getMeasuredWidth(), Util.dipToPixel2(getContext(), 16));
    }

}
