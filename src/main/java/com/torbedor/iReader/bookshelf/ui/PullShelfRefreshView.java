package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullShelfRefreshView extends FrameLayout {
    public PullShelfRefreshView(Context context) {
        super(context);
    }

    public PullShelfRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object mOnShelfRefreshFinishListener;

    public Object setOnShelfRefreshFinishListener(PullShelfRefreshView.OnShelfRefreshFinishListener onShelfRefreshFinishListener) {
        mOnShelfRefreshFinishListener = onShelfRefreshFinishListener;
        return null;
    }

    public interface OnShelfRefreshFinishListener {
        void onStart();
        void onRefresh(int[] location);
    }
}
