package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.core.TeenagersModeManager;

/**
 * Page of the teenagers mode: tells whether the mode is on and what it limits.
 */
public class TeenagersModeFragment extends BaseFragment {

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(inflater.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText(TeenagersModeManager.getInstance().isTeenagersMode() ? "青少年模式已开启" : "青少年模式未开启");
        root.addView(title);
        TextView text = new TextView(inflater.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setText("开启后只展示适合青少年阅读的内容，并限制使用时长。");
        root.addView(text);
        return root;
    }
}
