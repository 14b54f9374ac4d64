package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal row of switchable tabs.
 */
public class LineSwitchHLinearLayout extends LinearLayout {

    /** The tab at index was chosen. */
    public interface ListenerSwitchTab {
        void onSwitchTab(int index);
    }

    public LineSwitchHLinearLayout(Context context) {
        this(context, null);
    }

    public LineSwitchHLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
