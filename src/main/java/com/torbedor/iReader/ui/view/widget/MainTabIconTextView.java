/*
 * A tab text view whose text switches between two resources: iconSelected while the tab is pressed
 * or selected, iconNormal otherwise, chosen in setPressed. Layout passes, measure passes and
 * layout requests are logged.
 */
package com.torbedor.iReader.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.tools.LOG;

public class MainTabIconTextView extends TextView {

    public int iconNormal;
    public int iconSelected;

    public MainTabIconTextView(Context context) {
        super(context);
    }

    public MainTabIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LOG.I("MainTabTextView", "onLayout changed:" + changed);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LOG.I("MainTabTextView", "onMeasure");
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void requestLayout() {
        LOG.I("MainTabTextView", "requestLayout");
    }

    public void setIconNormal(int iconNormal) {
        this.iconNormal = iconNormal;
    }

    public void setIconSelected(int iconSelected) {
        this.iconSelected = iconSelected;
    }

    @Override
    public void setPressed(boolean pressed) {
        if (isPressed() == pressed) {
            return;
        }
        super.setPressed(pressed);
        LOG.I("MainTabTextView", "setPressed pressed :" + pressed + " isPressed:" + isPressed() + " this:" + this+" isSelected："+isSelected());
        if (pressed) {
            setText(iconSelected);
        } else {
            if (isSelected()) {
                setText(iconSelected);
            } else {
                setText(iconNormal);
            }
        }
    }
}
