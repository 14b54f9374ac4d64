package app.core;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class ShelfEventTracker {
    private int mCurrentFilterType;
    private View mRootView;
    public Object mIFilterClickListener;

    public ShelfEventTracker(FragmentActivity arg0) {
    }

    public Object setiFilterClickListener(FilterClickListener filterClickListener) {
        mIFilterClickListener = filterClickListener;
        return null;
    }

    public View getRootView() {
        return mRootView;
    }

    public void refresh() {
    }

    public void setCurrentFilterType(int value) {
        mCurrentFilterType = value;
    }
}
