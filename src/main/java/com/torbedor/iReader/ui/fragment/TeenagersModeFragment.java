package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.core.TeenagersModeManager;

/**
 * Page of the teenagers mode: tells whether the mode is on and what it limits, and switches it
 * on or off through TeenagersModeManager.
 */
public class TeenagersModeFragment extends BaseFragment {

    private TextView mTitle;
    private Button mSwitch;

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // the page covers the settings it is opened over
        root.setBackgroundColor(0xFFFFFFFF);
        mTitle = new TextView(inflater.getContext());
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // the column gives each text its full width: the text is centred in it
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(mTitle);
        TextView text = new TextView(inflater.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText("开启后只展示适合青少年阅读的内容，并限制使用时长。");
        root.addView(text);
        mSwitch = new Button(inflater.getContext());
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeenagersModeManager manager = TeenagersModeManager.getInstance();
                if (manager.isTeenagersMode()) {
                    manager.exitMode();
                } else {
                    manager.enterMode();
                }
                showMode();
            }
        });
        root.addView(mSwitch);
        showMode();
        return root;
    }

    private void showMode() {
        boolean on = TeenagersModeManager.getInstance().isTeenagersMode();
        mTitle.setText(on ? "青少年模式已开启" : "青少年模式未开启");
        mSwitch.setText(on ? "关闭青少年模式" : "开启青少年模式");
    }
}
