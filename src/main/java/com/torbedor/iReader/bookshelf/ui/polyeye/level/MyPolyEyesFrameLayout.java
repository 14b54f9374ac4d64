package com.torbedor.iReader.bookshelf.ui.polyeye.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FrameLayoutWithListener;
import com.torbedor.iReader.bookshelf.ui.polyeye.ITouchEvent;

public class MyPolyEyesFrameLayout extends FrameLayout implements NightAnimateMainTabFrameLayout.OnPolyEyeMidAnimListener {
    public MyPolyEyesFrameLayout(Context context) {
        super(context);
    }

    public MyPolyEyesFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FrameLayoutWithListener mInnerView;
    private NightAnimateMainTabFrameLayout mOutViewGroup;
    private boolean mSupportPolyEyes;
    private boolean mSupportPolyEyesOnly;
    private boolean mTransparentStatusBarAble;
    private MyTwoLevel mTwoLevelVG;
    public Object mOnSupportPolyEye;
    public Object mITouchEvent;

    public void setTransparentStatusBarAble(boolean enable) {
        mTransparentStatusBarAble = enable;
    }

    public void setOnSupportPolyEye(MyPolyEyesFrameLayout.OnSupportPolyEyeListener onSupportPolyEyeListener) {
        mOnSupportPolyEye = onSupportPolyEyeListener;
    }

    public void setTwoLevelVG(MyTwoLevel myTwoLevel) {
        mTwoLevelVG = myTwoLevel;
    }

    public void setOutViewGroup(NightAnimateMainTabFrameLayout nightAnimateMainTabFrameLayout) {
        mOutViewGroup = nightAnimateMainTabFrameLayout;
    }

    public void setInnerView(FrameLayoutWithListener frameLayoutWithListener) {
        mInnerView = frameLayoutWithListener;
    }

    public void setiTouchEvent(ITouchEvent iTouchEvent) {
        mITouchEvent = iTouchEvent;
    }

    public boolean isSupportPolyEyes() {
        return mSupportPolyEyes;
    }

    public void onDestory() {
    }

    public boolean isSupportPolyEyesOnly() {
        return mSupportPolyEyesOnly;
    }

    public void onMidAnim(boolean enable) {
    }

    public interface OnSupportPolyEyeListener {
        void supportPolyEye(boolean isSupport);
    }
}
