/*
 * Shows a banner that slides down from above the top of its FrameLayout parent, stays three
 * seconds, then slides back up. The user can dismiss it early with the button or by swiping up.
 * show and hide animate the view's top margin between minus its height and a 40 dp offset, and
 * isShowing keeps either one from starting twice. Both animators cast the layout params to
 * FrameLayout.LayoutParams, so the view must sit in a FrameLayout. applyTheme recolors the
 * background and texts for night or day, and setContent rewrites the count in the message.
 */
package com.torbedor.iReader.coolcontent;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.core.ThemeColors;

public class CoolContentAlertView extends RelativeLayout {

    /**
     * This distance is in pixels, measured in the view's own coordinates from the ACTION_DOWN
     * point.
     */
    public static final int SWIPE_THRESHOLD = 50;
    public TextView titleText;
    public TextView contentText;
    public TextView knownButton;
    /**
     * Set to true when show starts, and cleared only when hide's animation ends or is cancelled.
     */
    public boolean isShowing;
    public float touchStartY;
    /**
     * Kept so that hide can tell a slide-out is already running and return early.
     */
    public ValueAnimator hideAnimator;

    public CoolContentAlertView(Context context) {
        this(context, null);
    }

    public CoolContentAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoolContentAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setId(R.id.id_read_page_top_center_layout);
        int padding = Util.dipToPixel2(16);
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(context.getResources().getColor(R.color.color_F2FFFFFF));

        LinearLayout leftLayout = new LinearLayout(context);
        leftLayout.setId(R.id.id_read_page_top_center_layout_left);
        leftLayout.setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(context);
        titleText.setText("高能预警");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleText.setTextColor(context.getResources().getColor(R.color.color_59222222));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_hot);
        drawable.setBounds(0, 0, Util.dipToPixel2(16), Util.dipToPixel2(16));
        titleText.setCompoundDrawables(drawable, null, null, null);
        titleText.setCompoundDrawablePadding(Util.dipToPixel2(5));
        leftLayout.addView(titleText);

        contentText = new TextView(context);
        // The message starts with a count of 4 until setContent supplies the real value.
        contentText.setText(String.format(getResources().getString(R.string.read_hot_chapter_alert_content), 4));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setTextColor(context.getResources().getColor(R.color.color_A6222222));
        contentText.setPadding(0, Util.dipToPixel2(8), 0, 0);
        leftLayout.addView(contentText);
        LayoutParams leftLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftLayoutParams.addRule(ALIGN_PARENT_LEFT);
        leftLayoutParams.addRule(CENTER_VERTICAL);
        addView(leftLayout, leftLayoutParams);

        knownButton = new TextView(context);
        knownButton.setText("知道了");
        knownButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        knownButton.setTextColor(context.getResources().getColor(R.color.color_59222222));
        LayoutParams rightLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(CENTER_VERTICAL);
        addView(knownButton, rightLayoutParams);

        knownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // The listener returns true for every event, so it consumes the gesture. A move that ends
        // up more than SWIPE_THRESHOLD pixels above the down point calls hide, and any later moves
        // are absorbed by hide's guards.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // This value is positive when the finger has moved upward.
                        float touchMove = touchStartY - event.getY();
                        if (touchMove > SWIPE_THRESHOLD) {
                            hide();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * At night the banner uses the theme background at 95% alpha and the read-config font color,
     * at 65% for title and button and 100% for content. By day it uses resource colors with lower
     * alphas: 35% for title and button and 65% for content.
     */
    public void applyTheme(boolean isNightModel) {
        if (isNightModel) {
            int bgColor = ThemeColors.getThemeBgColor();
            int fontColor = ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor;

            setBackgroundColor(ThemeColors.withAlpha(bgColor, 0.95f));
            titleText.setTextColor(ThemeColors.withAlpha(fontColor, 0.65f));
            knownButton.setTextColor(ThemeColors.withAlpha(fontColor, 0.65f));
            contentText.setTextColor(ThemeColors.withAlpha(fontColor, 1f));
        } else {
            setBackgroundColor(ThemeColors.withAlpha(getResources().getColor(R.color.color_F2FFFFFF), 0.95f));
            int fontColor = getResources().getColor(R.color.font_black222);
            titleText.setTextColor(ThemeColors.withAlpha(fontColor, 0.35f));
            knownButton.setTextColor(ThemeColors.withAlpha(fontColor, 0.35f));
            contentText.setTextColor(ThemeColors.withAlpha(fontColor, 0.65f));
        }
    }

    /**
     * Does nothing unless showing, nor while the 250 ms slide out runs. isShowing stays true until
     * the animation ends or is cancelled.
     */
    public void hide() {
        if (!isShowing || (hideAnimator != null && hideAnimator.isRunning())) {
            return;
        }
        // The animator is stored in the field, so further hide calls during the 250 ms slide-out
        // return early.
        ValueAnimator valueAnimator = hideAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(250);
        // The height is read once, when the animation starts. If the layout changes during the
        // animation, the slide still targets the old height.
        final int height = getHeight();
        final int margin = Util.dipToPixel2(40);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (Float) animation.getAnimatedValue();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) CoolContentAlertView.this.getLayoutParams();
                // The top margin goes from margin at 0 to -height at 1. Example: with margin 120
                // px and height 200 px, the value 0.5 gives 60 - 100 = -40.
                layoutParams.topMargin = (int) (margin * (1 - curValue)) - (int) (height * curValue);
                setLayoutParams(layoutParams);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Because isShowing stays true until here, show refuses to start while the banner
                // is sliding out.
                isShowing = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    public void show() {
        if (isShowing) {
            return;
        }
        // This flag is set before animating, so a second show call during the slide-in returns at
        // once.
        isShowing = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
        // If the view has not been laid out yet, the height is 0 and the slide-in starts from a
        // top margin of 0.
        final int height = getHeight();
        final int margin = Util.dipToPixel2(40);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (Float) animation.getAnimatedValue();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                // This mirrors hide: the top margin runs from -height at 0 to margin at 1.
                layoutParams.topMargin = (int) (margin * (curValue)) - (int) (height * (1 - curValue));
                setLayoutParams(layoutParams);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The banner hides itself 3000 ms after the slide-in ends. If the user already
                // dismissed it, hide returns early because isShowing is false.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoolContentAlertView.this.hide();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
        setVisibility(VISIBLE);

    }

    /**
     * The count is formatted into the same string resource that the constructor uses.
     */
    public void setContent(int count) {
        if (contentText != null) {
            contentText.setText(String.format(getResources().getString(R.string.read_hot_chapter_alert_content), count));
        }

    }
}
