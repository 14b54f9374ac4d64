package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.torbedor.iReader.ui.extension.view.BallProgressBar;

/**
 * Full-page loading screen: the bouncing balls in the middle while something loads.
 */
public class LoadingLayout extends FrameLayout {

    private final BallProgressBar mBalls;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBalls = new BallProgressBar(context);
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        addView(mBalls, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        mBalls.startBallAnimation();
    }

    public void stopLoading() {
        mBalls.stopBallAnimation();
        setVisibility(GONE);
    }
}
