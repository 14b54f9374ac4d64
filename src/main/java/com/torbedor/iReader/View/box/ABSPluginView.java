package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import resources.AppResourceIds;

/**
 * Base of the setting rows ("plugin views"): reads the subject (title) color, the value color and
 * the background from the layout attributes, then lets the row build itself in init.
 */
public abstract class ABSPluginView extends LinearLayout {

    protected int mSubjectColor;
    protected int mValueColor;
    protected int mBackgroundId;

    public ABSPluginView(Context context) {
        this(context, null);
    }

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /** Index 0 of the pluginView attributes is the row's background. */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.pluginView);
        if (ta.hasValue(0)) {
            mBackgroundId = ta.getResourceId(0, 0);
        }
        ta.recycle();
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
    }

    public void setSubjectColor(int color) {
        mSubjectColor = color;
    }

    @Override
    public void setBackgroundResource(int resid) {
        mBackgroundId = resid;
        super.setBackgroundResource(resid);
    }

    protected int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
