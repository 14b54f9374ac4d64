package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.CheckListener;

/**
 * A setting row: a title and a switch. A tap on the row flips the switch; the listener hears
 * changes made by the user, with the row as the view.
 */
public class Line_SwitchCompat extends LinearLayout {

    protected TextView mTitleView;
    protected SwitchCompat mSwitch;
    private CheckListener mCheckListener;
    private boolean mSilent;

    public Line_SwitchCompat(Context context) {
        this(context, null);
    }

    public Line_SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSwitch = new SwitchCompat(context);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mSilent && mCheckListener != null) {
                    mCheckListener.onCheck(Line_SwitchCompat.this, isChecked);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitch.toggle();
            }
        });
    }

    public void setListenerCheck(CheckListener listener) {
        mCheckListener = listener;
    }

    /** Sets the state without telling the listener. */
    public void setChecked(boolean checked) {
        mSilent = true;
        mSwitch.setChecked(checked);
        mSilent = false;
    }

    public boolean isSwitchChecked() {
        return mSwitch.isChecked();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setSubjectColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setTextSize(float sizeSp) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setThumbDrawable(Drawable thumb) {
        mSwitch.setThumbDrawable(thumb);
    }

    public void setTrackDrawable(Drawable track) {
        mSwitch.setTrackDrawable(track);
    }
}
