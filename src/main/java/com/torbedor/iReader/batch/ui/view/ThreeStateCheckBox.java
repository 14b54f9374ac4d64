/*
 * Check box with a third, indeterminate look, built as a LinearLayout that holds an inflated
 * AppCompatCheckBox and an icon. setState shows the check box for unchecked or checked and the
 * icon for indeterminate. The children are neither clickable nor focusable, so taps reach the
 * layout, whose onClick toggles and then reports the new checked value to the CheckListener. state
 * is the value that isChecked, isIndeterminate and getState report.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

public class ThreeStateCheckBox extends LinearLayout implements View.OnClickListener {
    // 未选中
    public static final int STATE_UNCHECKED = 0;
    // 选中
    public static final int STATE_CHECKED = 1;

    // 不确定状态
    public static final int STATE_INDETERMINATE = 2;

    private ImageView indeterminateIcon;
    private AppCompatCheckBox checkBox;
    private int state;
    /**
     * Computed once when the class loads, from the application context, not from the context
     * passed to a constructor.
     */
    public static final int padding = Util.dipToPixel(APP.getAppContext(), 3);
    public static final int iconSize = Util.dipToPixel(APP.getAppContext(), 20);
    private CheckListener checkListener;


    public ThreeStateCheckBox(Context context) {
        this(context, null);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPadding(padding, padding, padding, padding);
        indeterminateIcon = new ImageView(context);
        indeterminateIcon.setImageResource(R.drawable.batch_check_indeterminate);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        imgParams.gravity = Gravity.CENTER;
        imgParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.three_state_icon_margin);
        indeterminateIcon.setLayoutParams(imgParams);
        indeterminateIcon.setClickable(false);
        indeterminateIcon.setFocusable(false);
        indeterminateIcon.setFocusableInTouchMode(false);
        indeterminateIcon.setVisibility(GONE);
        // Inflated with no parent, so it gets no layout params from the XML; they are set on the
        // next line.
        checkBox = (AppCompatCheckBox) LayoutInflater.from(context).inflate(R.layout.three_state_checkbox, null);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        // The layout handles clicks itself, since both children were made non-clickable.
        setOnClickListener(this);
        addView(checkBox);
        addView(indeterminateIcon);
    }


    public void setState(int state) {
        switch (state) {
            case STATE_UNCHECKED:
            case STATE_CHECKED:
                indeterminateIcon.setVisibility(GONE);
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(state == STATE_CHECKED);
                break;
            case STATE_INDETERMINATE:
                checkBox.setVisibility(GONE);
                indeterminateIcon.setVisibility(VISIBLE);
                break;
        }
        // Stored even when the value matches no case; then neither child's visibility changes.
        this.state = state;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Changes only the inner check box; state keeps its old value, so isChecked and getState still
     * report it until setState or toggle runs.
     */
    public void setChecked(boolean isCheck) {
        checkBox.setChecked(isCheck);
    }

    /**
     * Returns false and changes nothing while indeterminate, so a tap then neither toggles nor
     * notifies. Otherwise state is derived from the check box after it toggles.
     */
    public boolean toggle() {
        boolean result = false;
        if (state != STATE_INDETERMINATE) {
            checkBox.toggle();
            state = checkBox.isChecked() ? STATE_CHECKED : STATE_UNCHECKED;
            result = true;
        }
        return result;
    }

    public boolean isIndeterminate() {
        return state == STATE_INDETERMINATE;
    }

    public boolean isChecked() {
        return state == STATE_CHECKED;
    }

    public int getState() {
        return state;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public void onClick(View v) {
        // The listener is told only when toggle actually changed the check box.
        if (toggle() && checkListener != null) {
            checkListener.onCheckChanged(checkBox.isChecked());
        }
    }


    public interface CheckListener {
        void onCheckChanged(boolean isChecked);
    }
}
