package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

public class ViewShelfHeadParent extends FrameLayout implements OnThemeChangedListener {
    public ViewShelfHeadParent(Context context) {
        super(context);
    }

    public ViewShelfHeadParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mDisableFirstAutoPlay;
    private boolean mGuideMode;
    private ViewShelfHeadParent.HeadProgressListener mHeadChangedListener;
    private boolean mHeadVisible;
    private int mHeaderHeight;
    private boolean mIsInEditMode;
    private ViewGridBookShelf mMGridBookShelf;
    private boolean mPullEnabled;
    private boolean mPullShelfDisable;
    private boolean mStatusBarTransparent;
    private ViewHeadLayout mViewHeadLayout;
    private PullShelfRefreshView mViewShelfPullToSearch;
    public static int HEAD_OFFSET;
    public static Object headScrollRange;
    public static int DEFAULT_HEIGHT;
    public static int PULL_HEIGHT;

    public void onExpanded() {
    }

    public void onCollapsed() {
    }

    public void setGuideMode(boolean enable) {
        mGuideMode = enable;
    }

    public void setStatusBarTransparent(boolean enable) {
        mStatusBarTransparent = enable;
    }

    public void setPullEnabled(boolean enable) {
        mPullEnabled = enable;
    }

    public void setIsInEditMode(boolean enable) {
        mIsInEditMode = enable;
    }

    public ViewHeadLayout getViewHeadLayout() {
        return mViewHeadLayout;
    }

    public void refreshLayout(FragmentActivity fragmentActivity) {
    }

    public void setPullShelfDisable(boolean enable) {
        mPullShelfDisable = enable;
    }

    public void setDisableFirstAutoPlay(boolean enable) {
        mDisableFirstAutoPlay = enable;
    }

    public void showPullTip(boolean enable, String text, int value) {
    }

    public void updateTheme() {
    }

    public void resetHeadPosition(boolean enable) {
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void updateBanner() {
    }

    public void init(FragmentActivity fragmentActivity) {
    }

    public void setViewShelfPullToSearch(PullShelfRefreshView pullShelfRefreshView) {
        mViewShelfPullToSearch = pullShelfRefreshView;
    }

    public void setViewHeadLayout(ViewHeadLayout viewHeadLayout) {
        mViewHeadLayout = viewHeadLayout;
    }

    public void setmGridBookShelf(ViewGridBookShelf viewGridBookShelf) {
        mMGridBookShelf = viewGridBookShelf;
    }

    public void showGuide(boolean enable) {
    }

    public boolean isHeadVisible() {
        return mHeadVisible;
    }

    public void updateHead() {
    }

    public void onPause() {
    }

    public void scrollHeadTo(int value) {
    }

    public void setHeadChangedListener(ViewShelfHeadParent.HeadProgressListener headProgressListener) {
        mHeadChangedListener = headProgressListener;
    }

    public interface HeadProgressListener {
        void onProgressChanged(float progress);
    }
}
