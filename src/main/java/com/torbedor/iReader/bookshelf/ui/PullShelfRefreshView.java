package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The strip above the shelf head that a long pull brings in; letting go with it in opens the
 * similar books, as the shelf's tip says.
 */
public class PullShelfRefreshView extends FrameLayout {
    public PullShelfRefreshView(Context context) {
        this(context, null);
    }

    public PullShelfRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText("下拉发现更多好书");
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public OnShelfRefreshFinishListener mOnShelfRefreshFinishListener;

    public Object setOnShelfRefreshFinishListener(PullShelfRefreshView.OnShelfRefreshFinishListener onShelfRefreshFinishListener) {
        mOnShelfRefreshFinishListener = onShelfRefreshFinishListener;
        return null;
    }

    /** A pull of the shelf begins. */
    public void start() {
        if (mOnShelfRefreshFinishListener != null) {
            mOnShelfRefreshFinishListener.onStart();
        }
    }

    /** Let go with the strip pulled in: the listener hears where the strip stands on the screen. */
    public void refresh() {
        if (mOnShelfRefreshFinishListener != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            mOnShelfRefreshFinishListener.onRefresh(location);
        }
    }

    public interface OnShelfRefreshFinishListener {
        void onStart();
        void onRefresh(int[] location);
    }
}
