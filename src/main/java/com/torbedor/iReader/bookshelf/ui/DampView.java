package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DampView extends ScrollView {
    public DampView(Context context) {
        super(context);
    }

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mChannelAdMode;
    public Object mListener;

    public void disableDamp() {
    }

    public Object setListener(DampView.OnDampListener onDampListener) {
        mListener = onDampListener;
        return null;
    }

    public void setChannelAdMode(boolean enable) {
        mChannelAdMode = enable;
    }

    public interface OnDampListener {
        void onDampRelease();
    }
}
