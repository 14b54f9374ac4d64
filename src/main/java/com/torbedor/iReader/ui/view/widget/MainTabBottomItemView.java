/*
 * Draws one bottom tab entirely through a TabDrawable that setTabType picks from an integer type;
 * the view only forwards size, drawing, theme, red-point and selection calls to it. On selection,
 * one reusable ValueAnimator drives the drawable's progress from 0 to 1 over the drawable's own
 * duration, and on deselection progress is reset to 0. Until setTabType or setTabDrawable supplies
 * a drawable, most calls do nothing and nothing is drawn.
 */
package com.torbedor.iReader.ui.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.LOG;

import app.core.TeenagersModeManager;
import app.core.TabItem;
import app.core.TabDrawableBookshelf;
import app.core.BookOpenAnimation;
import app.core.TabDrawableFind;
import app.core.TabDrawableLive;
import app.core.TabDrawableDefault;
import app.core.PostFlowAnimationView;
import app.core.PublishProgressDrawable;
import app.core.TabLiveDrawableProvider;
import app.core.TabDrawableNew;
import app.core.TabDrawable;

public class MainTabBottomItemView extends View implements TabItem, OnThemeChangedListener, TabLiveDrawableProvider {

    /**
     * This is null until a drawable is set, and each forwarding method checks for null first.
     */
    public TabDrawable tabDrawable;

    public MainTabBottomItemView(Context context) {
        this(context, null);
    }

    public MainTabBottomItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabBottomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasRedPoint() {
        if (tabDrawable != null) {
            return tabDrawable.hasRedPoint();
        }
        return false;
    }

    @Override
    public boolean isRedPointAnimated() {
        if (tabDrawable != null) {
            return tabDrawable.isRedPointAnimated();
        }
        return false;
    }

    public TabDrawable getTabDrawable() {
        return tabDrawable;
    }

    /**
     * setTabType registers this view as the drawable's callback, so any invalidation the drawable
     * requests redraws the whole view.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabDrawable != null) {
            tabDrawable.drawIcon(canvas);
            tabDrawable.drawText(canvas);
            tabDrawable.drawRedPoint(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabDrawable != null) {
            tabDrawable.setSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setProgress(float progress) {
        if (tabDrawable != null) {
            tabDrawable.setProgress(progress);
            invalidate();
        }
    }

    @Override
    public void onThemeChanged(boolean themeGreyMode) {
        if (tabDrawable instanceof OnThemeChangedListener) {
            ((OnThemeChangedListener) tabDrawable).onThemeChanged(themeGreyMode);
        }
    }

    @Override
    public void setRedPointShow(boolean isShow) {
        if (tabDrawable != null) {
            tabDrawable.setShowRedPoint(isShow);
            invalidate();
        }
    }


    @Override
    public void setRedPointType(int type) {
        if (tabDrawable != null) {
            tabDrawable.setRedPointType(type);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (tabDrawable != null) {
            tabDrawable.setSelected(selected);
        }
        if (selected == true) {
            startProgressAnimation();
        } else {
            // Cancelling fires onAnimationEnd, which sets progress to 1, so the reset to 0 below
            // must come after the cancel.
            if (progressAnimator != null) {
                if (progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
            }
            setProgress(0);
            if (tabDrawable != null) {
                LOG.e("当前的的Drawable为：" + tabDrawable.getClass().getSimpleName() + "progress为：" + 0);
            }
        }

        if (tabDrawable != null) {
            tabDrawable.setSelected(selected);
        }
    }

    public void setTabDrawable(TabDrawable tabDrawable) {
        this.tabDrawable = tabDrawable;
    }

    public static TabDrawable drawableOf(MainTabBottomItemView view) {
        return view.tabDrawable;
    }

    public ValueAnimator progressAnimator;

    /**
     * Returns early when there is no drawable. The animator is created once and reused, and its
     * listeners look up the view's current drawable on each callback, so they follow a drawable
     * that setTabType has replaced.
     */
    private void startProgressAnimation() {
        if (this.tabDrawable == null) {
            return;
        }
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setProgress(0.f);
                    LOG.e("当前的的Drawable为：" + drawableOf(MainTabBottomItemView.this).getClass().getSimpleName() + "progress为：" + 0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setProgress(1.f);
                    LOG.e("当前的的Drawable为：" + drawableOf(MainTabBottomItemView.this).getClass().getSimpleName() + "progress为：" + 1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setProgress((float)animation.getAnimatedValue());
                }
            });
        }

        // end() jumps a running animation to 1 and fires onAnimationEnd before the restart;
        // start() then fires onAnimationStart, which resets progress to 0 before the updates run.
        if (progressAnimator.isRunning()) {
            progressAnimator.end();
        }

        // The duration is read on every start because the drawable, and with it the duration, may
        // have changed since the animator was made.
        progressAnimator.setDuration(this.tabDrawable.getDuration());

        progressAnimator.start();
    }

    /**
     * Maps type codes to drawables: 0, 1, 5, 6, 7, 8 and 9 each get their own class, and any other
     * value falls back to the default one. For example, type 7 builds the live drawable and also
     * gives this view its live-tab id. In teenagers mode the new drawable is recoloured before it
     * receives its text and callback.
     */
    public void setTabType(int type, String tabText) {
        TabDrawable tabDrawable;
        switch (type) {
            case 0:
                tabDrawable = new TabDrawableBookshelf();
                break;
            case 1:
                tabDrawable = new BookOpenAnimation();
                break;
            case 5:
                tabDrawable = new TabDrawableNew();
                break;
            case 6:
                tabDrawable = new TabDrawableFind();
                break;
            case 7:
                tabDrawable = new TabDrawableLive();
                setId(R.id.id_main_bottom_tab_live);
                break;
            case 8:
                tabDrawable = new PostFlowAnimationView();
                break;
            case 9:
                tabDrawable = new PublishProgressDrawable();
                break;
            default:
                tabDrawable = new TabDrawableDefault();
        }
        if (TeenagersModeManager.getInstance().isTeenagersMode()){
            tabDrawable.setColor(getResources().getColor(R.color.color_FF60a6f8));
        }
        tabDrawable.setTabText(tabText);
        setTabDrawable(tabDrawable);
        tabDrawable.setCallback(this);
    }

    @Override
    public TabDrawableLive getTabLiveDrawable() {
        return tabDrawable instanceof TabDrawableLive ? (TabDrawableLive)tabDrawable : null;
    }

}
