/*
 * Builds a panel for choosing how cartoon pages are turned, with a screen-status control and two
 * mode labels. The click listeners are stored by setters and attached in build(), so they must be
 * set first. After build() the caller drives the look with setPageItemSelector,
 * setAdjustScreenStatus and setModeSwitchEnable, which all use the views build() found.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;

public class WindowCartoonPageStyle extends WindowBase {
    private View.OnClickListener pageStyleClickListener;
    private View.OnClickListener screenClickListener;
    private ImageView screenStatusIcon;
    private TextView screenStatusText;
    private TextView modeOneView;
    private TextView modeTwoView;
    private ConfigChanger configChanger;

    public WindowCartoonPageStyle(Context context) {
        super(context);
    }

    public WindowCartoonPageStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowCartoonPageStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int flag) {
        super.build(flag);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.window_manhua_style, null);
        View screenStatus = view.findViewById(R.id.cartoon_screen_status);
        screenStatusIcon = (ImageView) view.findViewById(R.id.cartoon_screen_image);
        screenStatusText = (TextView) view.findViewById(R.id.cartoon_screen_text);
        // The "SCREEN" tag lets the listener identify this control.
        screenStatus.setTag("SCREEN");
        screenStatus.setOnClickListener(screenClickListener);
        modeOneView = (TextView) view.findViewById(R.id.cartoon_scrollmode);
        modeTwoView = (TextView) view.findViewById(R.id.cartoon_clickmode);
        modeOneView.setOnClickListener(pageStyleClickListener);
        modeTwoView.setOnClickListener(pageStyleClickListener);
        addButtom(view);
    }

    /**
     * true highlights modeTwoView with the left background and accent colour and dims modeOneView,
     * and false does the reverse. Padding is set again after each background change because
     * setting a background can replace a view's padding.
     */
    public void setPageItemSelector(boolean mode) {
        int padding = APP.getResources().getDimensionPixelSize(R.dimen.menu_down_text_margin_top);
        if (mode) {
            modeTwoView.setBackgroundResource(R.drawable.selector_pagemode_left);
            modeTwoView.setTextColor(Color.parseColor("#e8554d"));
            modeTwoView.setPadding(0, padding, 0, padding);
            modeOneView.setBackgroundResource(R.drawable.selector_pagemode_right);
            modeOneView.setTextColor(Color.parseColor("#999999"));
            modeOneView.setPadding(0, padding, 0, padding);
        } else {
            modeOneView.setBackgroundResource(R.drawable.selector_pagemode_left);
            modeOneView.setTextColor(Color.parseColor("#e8554d"));
            modeOneView.setPadding(0, padding, 0, padding);
            modeTwoView.setBackgroundResource(R.drawable.selector_pagemode_right);
            modeTwoView.setTextColor(Color.parseColor("#999999"));
            modeTwoView.setPadding(0, padding, 0, padding);
        }
    }

    public void setOnPageStyleClickListener(OnClickListener l) {
        this.pageStyleClickListener = l;
    }

    public void setAdjustScreenStatus(int imageId, String name) {
        // Does nothing before build(), when the views are still null.
        if (screenStatusIcon != null && screenStatusText != null) {
            screenStatusIcon.setImageResource(imageId);
            screenStatusText.setText(name);
        }
    }

    public void setOnScreenClickListener(OnClickListener l) {
        this.screenClickListener = l;
    }

    /**
     * Landscape checks flags 1 and 2, while portrait checks 4 and 8. The first flag of each pair
     * enables modeTwoView and the second enables modeOneView; when a flag is absent, that view is
     * disabled.
     */
    public void setModeSwitchEnable(boolean isLandSpace, int style) {
        if (isLandSpace) {
            if (CartoonHelper.hasFlag(style, 1))
                modeTwoView.setEnabled(true);
            else
                modeTwoView.setEnabled(false);
            if (CartoonHelper.hasFlag(style, 2))
                modeOneView.setEnabled(true);
            else
                modeOneView.setEnabled(false);
        } else {
            if (CartoonHelper.hasFlag(style, 4))
                modeTwoView.setEnabled(true);
            else
                modeTwoView.setEnabled(false);
            if (CartoonHelper.hasFlag(style, 8))
                modeOneView.setEnabled(true);
            else
                modeOneView.setEnabled(false);
        }
    }
}
