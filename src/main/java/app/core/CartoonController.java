package app.core;

import android.view.View;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.CartoonPagerAdaper;

public class CartoonController {
    private Object mCurrentPage;
    private boolean mDanmuOpened;
    private boolean mEnable;
    private boolean mPaused;
    private int mScrollState;
    private boolean mTouchReleased;
    private int mVisibility;
    private int mVisibleCount;

    public void bindView(View view) {
    }

    public void setDanmuOpened(boolean enable) {
        mDanmuOpened = enable;
    }

    public void show(ActivityCartoon activityCartoon, NightShadowFrameLayout nightShadowFrameLayout, int value) {
    }

    public static void beginTouch() {
    }

    public static void endTouch() {
    }

    public Object getCurrentPage() {
        return mCurrentPage;
    }

    public void setVisibility(int value) {
        mVisibility = value;
    }

    public void reset() {
    }

    public void setPaused(boolean enable) {
        mPaused = enable;
    }

    public void scrollTo(int value, boolean enable) {
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void release(CartoonListAdapter cartoonListAdapter, CartoonPagerAdaper cartoonPagerAdaper) {
    }

    public void hide() {
    }

    public void refreshLayout() {
    }

    public void delay(long time) {
    }

    public void loadAd(ActivityCartoon activityCartoon) {
    }

    public int getDanmuCount(Object obj) {
        return 0;
    }

    public void scheduleDelayed(int value) {
    }

    public void setTouchReleased(boolean enable) {
        mTouchReleased = enable;
    }

    public void sendDanmu(String text) {
    }

    public void setScrollState(int value) {
        mScrollState = value;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void setVisibleCount(int value) {
        mVisibleCount = value;
    }
}
