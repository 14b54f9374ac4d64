/*
 * Builds a settings panel with a whole-area view and left and right text options. All three share
 * one click listener, which must be set before build() and tells them apart by the public TAG_
 * constants. setReadModeByPage then marks which option is selected and whether the other may be
 * tapped.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class WindowCartoonSetting extends WindowBase {
    private ViewGroup settingView;
    private TextView leftView;
    private TextView rightView;
    private OnClickListener settingClickListener;
    /**
     * Tag values put on the three views so the shared listener can compare them.
     */
    public static final String TAG_SETTING = "SETTING";
    public static final String TAG_LEFT = "LEFT";
    public static final String TAG_RIGHT = "RIGHT";

    public WindowCartoonSetting(Context context) {
        super(context);
    }

    public WindowCartoonSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowCartoonSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int flag) {
        super.build(flag);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.window_cartoon_setting, null);
        settingView = (ViewGroup) view.findViewById(R.id.window_cartoon_setting);
        settingView.setOnClickListener(settingClickListener);
        settingView.setTag(TAG_SETTING);
        leftView = (TextView) view.findViewById(R.id.cartton_setting_left_text);
        leftView.setTag(TAG_LEFT);
        leftView.setOnClickListener(settingClickListener);
        rightView = (TextView) view.findViewById(R.id.cartton_setting_right_text);
        rightView.setOnClickListener(settingClickListener);
        rightView.setTag(TAG_RIGHT);
        addButtom(view);
    }

    public void setOnSettingClickListener(OnClickListener l) {
        this.settingClickListener = l;
    }

    @Override
    public void onEnterAnimation() {
        super.onEnterAnimation();
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setFillAfter(true);
        alpha.setDuration(200);
    }

    @Override
    public void onCloseAnimation() {
        super.onCloseAnimation();
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setFillAfter(true);
        alpha.setDuration(200);

    }

    /**
     * With isLeft true, rightView is enabled and selected, and leftView is unselected and enabled
     * only when isShow is true. For example, isLeft false with isShow false selects leftView and
     * disables rightView. The content descriptions follow the same choice.
     */
    public void setReadModeByPage(boolean isLeft, boolean isShow) {
        if (isLeft) {
            rightView.setEnabled(true);
            rightView.setSelected(true);
            leftView.setSelected(false);
            leftView.setEnabled(isShow);
        } else {
            leftView.setEnabled(true);
            leftView.setSelected(true);
            rightView.setSelected(false);
            rightView.setEnabled(isShow);
        }
        Util.setContentDesc(rightView, isLeft ? "left_right_paging/on" : "left_right_paging/off");
        Util.setContentDesc(leftView, isLeft ? "up_down_paging/off" : "up_down_paging/on");
    }
}
