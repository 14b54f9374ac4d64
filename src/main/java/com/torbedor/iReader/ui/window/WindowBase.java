/*
 * Builds a window from a shared layout with a title bar and a bottom bar, lets subclasses fill
 * both bars, and animates them in and out. init must run first, because it inflates that layout
 * and looks up mTitleBarLayout and mButtomLayout, which every other bar method uses. When the
 * window opens, the bottom bar animates first and the end of its animation starts the title bar
 * animation. The public animing flag stops a second open or close call from starting while one is
 * running. build turns on drawing and gives the bottom bar the app shelf colour, unless
 * setButtomBackground has stored a nonzero resource.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;

/**
 * 各种包含标题栏底部栏组件窗口组基类
 * 
 */
public abstract class WindowBase extends AbsWindow {

    public WindowBase(Context context) {
        super(context);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both are assigned in init, so calling any bar method before init throws a
     * NullPointerException.
     */
    protected LinearLayout mTitleBarLayout, mButtomLayout;

    /**
     * 增加底部布局背景
     */
    protected void addBottomBackground() {
        // buttomBackground stays 0 until setButtomBackground stores a resource id, so the default
        // colour only goes on a bar that has no chosen background.
        if(buttomBackground == 0) {
            mButtomLayout.setBackgroundColor(APP.getResources().getColor(R.color.app_shelf_background));
        }
    }

    /**
     * Uses the same zero check as above but colours the given view instead of mButtomLayout, so a
     * subclass can apply the default to its own button bar.
     */
    protected void addBottomBackground(View buttonBar) {
        if(buttomBackground == 0) {
            buttonBar.setBackgroundColor(APP.getResources().getColor(R.color.app_shelf_background));
        }
    }

    /**
     * @param view 底部View
     */
    public void addButtom(View view) {
        // MATCH_PARENT is -1, and when passed as the index argument of addView it appends the view
        // after the existing children.
        addButtom(view, LayoutParams.MATCH_PARENT);
    }

    /**
     * The int goes to LinearLayout.addView(View, int), whose second parameter is the child index,
     * not a width, so views are inserted rather than replacing earlier ones.
     */
    public void addButtom(View view, int width) {
        mButtomLayout.setVisibility(VISIBLE);
        mButtomLayout.addView(view, width);
    }

    /**
     * Adds a thin shadow strip to the bottom bar at index, so it falls on the page above the bar.
     */
    protected void addButtonShadow(int index) {
        // The first colour starts at the bottom edge of the strip and fades upward into the
        // second.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x19000000, 0x00000000});
        View shadow = new View(getContext());
        shadow.setBackgroundDrawable(gd);
        mButtomLayout.addView(shadow, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                APP.getResources().getDimensionPixelSize(R.dimen.gradient_divider_height_1)));
    }

    /**
     * @param view 头部顶部栏布局
     */
    public void addTitleBar(View view) {
        mTitleBarLayout.setVisibility(VISIBLE);
        // Clearing first means each call replaces the previous title view instead of stacking
        // under it.
        mTitleBarLayout.removeAllViews();
        mTitleBarLayout.addView(view);
    }

    public void addTitleBar(View view, LinearLayout.LayoutParams layoutParams) {
        mTitleBarLayout.setVisibility(VISIBLE);
        mTitleBarLayout.removeAllViews();
        mTitleBarLayout.addView(view, layoutParams);
        // The shadow becomes the title bar's second child, below the given view, with its height
        // taken from the gradient_divider_height_1 dimension. A subclass returns false from
        // isNeedShadow to drop it, and the one-argument overload never adds it.
        if (isNeedShadow())
        {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x19000000,0x00000000});
            View btmLineShadow = new View(getContext());
            btmLineShadow.setBackgroundDrawable(gd);      
            LinearLayout.LayoutParams autoDivider_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,APP.getResources().getDimensionPixelSize(R.dimen.gradient_divider_height_1));
            mTitleBarLayout.addView(btmLineShadow,autoDivider_layout);
        }
    }

    @Override
    public void build(int titleBarId) {
        // Views skip onDraw by default, and clearing this flag lets subclasses such as
        // WindowBookListEdit paint in onDraw.
        setWillNotDraw(false);

        super.build(titleBarId);
        // Runs after super.build. A setButtomBackground call made beforehand stops the default
        // colour from being applied.
        addBottomBackground();
    }

    @Override
    protected boolean contains(float x, float y) {
        // Both limits are exclusive. For example, a visible title bar measured at 120 px and a
        // bottom bar with top 1800 and top padding 10 give false for y = 500 and true for y = 100
        // or y = 1810. A hidden title bar lowers the first limit to 0.
        int startY = 0;
        if(mTitleBarLayout.getVisibility() == VISIBLE)
            startY = mTitleBarLayout.getMeasuredHeight();
        int endY = mButtomLayout.getTop() + mButtomLayout.getPaddingTop();
        if(y > startY && y < endY)
            return false;
        return true;
    }

    @Override
    public View getBottomView() {
        return mButtomLayout;
    }

    /**
     * 供子类调用，再往顶部栏中加入其它View
     * 
     * @return 顶部栏
     */
    public View getTopView() {
        return mTitleBarLayout;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // attachToRoot is true, so the base layout's views become children of this window before
        // the two bars are looked up.
        mInflater.inflate(R.layout.window_base_layout, this, true);
        mTitleBarLayout = (LinearLayout) findViewById(R.id.base_title_bar);
        mButtomLayout = (LinearLayout) findViewById(R.id.base_buttom_bar);
    }

    protected boolean isNeedShadow()
    {
        return true;
    }

    @Override
    public void onCloseAnimation() {
        // A close request made while animing is set is ignored, including one made while the
        // opening sequence is still running.
        if(!animing) {
            animing = true;
            Animation buttomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.buttombar_close);
            onCloseButtomAnimation(buttomAnimation);
        }
    }

    /**
     * 底部栏关闭动画, 子类可重写改变
     * 
     * @param animation
     */
    protected void onCloseButtomAnimation(Animation animation) {
        // The listener comes from the parent class and is attached only to the bottom bar, so its
        // callbacks follow the bottom animation alone.
        animation.setAnimationListener(mAnimationListener);
        mButtomLayout.startAnimation(animation);
    }

    /**
     * 顶部栏关闭动画, 子类可重写改变
     * 
     * @param animation
     */
    protected void onCloseTitleAnimation(Animation animation) {
        // This hook only starts the animation, and onCloseAnimation in this class never calls it.
        mTitleBarLayout.startAnimation(animation);
    }

    @Override
    public void onEnterAnimation() {
        if(!animing) {
            // Set before the bottom animation starts, so the title animation below runs while
            // the flag is still set when the bottom one ends.
            animing = true;
            Animation buttomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.buttombar_open);
            buttomAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If the title bar was never looked up, this returns early and animing stays
                    // set.
                    if (mTitleBarLayout == null)
                        return;
                    if (animing) {
                        animing = true;
                        Animation titleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.titlebar_open);

                        // The title bar starts only after the bottom bar has finished, which gives
                        // a two-step opening.
                        onStartTitleAnimation(titleAnimation);
                    }
                    // The open animation is over, so the window can close (with its animation).
                    animing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            onStartButtomAnimation(buttomAnimation);
        }
    }

    /**
     * 底部栏显示动画, 子类可重写改变
     * 
     * @param animation
     */
    protected void onStartButtomAnimation(Animation animation) {
        mButtomLayout.startAnimation(animation);
    }

    /**
     * 顶部栏显示动画, 子类可重写改变
     * 
     * @param animation
     */
    protected void onStartTitleAnimation(Animation animation) {
        mTitleBarLayout.startAnimation(animation);
    }

    /**
     * Holds the last resource id passed to setButtomBackground, and 0 means none has been set.
     */
    private int buttomBackground;
    /**
     * 设置底部栏背景
     * 
     * @param resId
     */
    public void setButtomBackground(int resId) {
        this.buttomBackground = resId;
        // The id is stored before it is applied, so a later build keeps this resource instead of
        // the default colour.
        mButtomLayout.setBackgroundResource(resId);
    }

    /**
     * 设置顶部栏背景
     * 
     * @param resId
     */
    public void setTitleBarBackground(int resId) {
        mTitleBarLayout.setBackgroundResource(resId);
    }

    /**
     * Set by onEnterAnimation and onCloseAnimation. This class clears it only at the end of the
     * opening sequence.
     */
    public boolean animing = false;
}
