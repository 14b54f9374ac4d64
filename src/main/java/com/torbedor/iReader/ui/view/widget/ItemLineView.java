/*
 * Draws a single settings-style row entirely on its canvas. It shows an optional left icon and
 * left text, and on the right an optional arrow icon, a toggle switch, a hint dot, a "NEW" badge
 * and right-aligned text. Layout is recomputed on every draw from padding, the icons that are
 * present and fixed dp margins, so each setter only stores a value and calls invalidate. Paints
 * for the dot, badge and switch are created lazily the first time those parts are shown. The
 * switch position is a progress value from 0 to 1, set directly or driven by an inner Animation.
 * Theme changes recolor the text and switch paints through ThemeManager.
 */
package com.torbedor.iReader.ui.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import resources.AppResourceIds;

/**
 * 1.左侧有无icon，右侧有无icon
 * 2.左侧有无text，右侧有无text
 * 3.右侧是否有新特性/提示点
 */
public class ItemLineView extends View implements View.OnClickListener, OnThemeChangedListener {
    private Drawable rightIcon;
    private Drawable leftIcon;
    private Drawable newIcon;
    private Paint leftTextPaint;
    private Paint rightTextPaint;
    private Paint dotPaint;
    private Paint newPaint;
    private Paint switchPaint;
    private GradientDrawable switchTrack;
    private int newIconHeight;
    private int rightIconWidth;
    private int rightIconHeight;
    private int leftIconSize;
    private int rightTextSize;
    private int leftTextSize;
    private int leftTextColor;
    private int rightTextColor;
    private int dotRadius;
    private int switchWidth;
    private int switchHeight;
    private boolean dotVisible = false; // 是否显示提示点
    private boolean newVisible = false; // 是否显示新特性
    private boolean switchVisible = false; // 是否显示switch
    private boolean switchChecked = false;
    /**
     * Thumb position from 0 (off, thumb at the left end) to 1 (on, thumb at the right end). Only
     * the exact values 0 and 1 swap the track drawable and paint color; values in between only
     * move the thumb.
     */
    private float switchProgress = 0.0f;
    private String leftText;
    private String rightText;
    private Rect leftTextBounds;
    private Rect rightTextBounds;
    /**
     * Width of the measured "NEW" text, filled in by drawNewBadge and read by getNewBadgeWidth
     * when right text is positioned.
     */
    private Rect newTextBounds;
    private OnItemLineListener listener;

    /**
     * Callbacks for a tap on the whole row and for a switch change; onSwitchChanged is not invoked
     * by the code in this class.
     */
    public interface OnItemLineListener {
        public abstract void onClick(View view);

        public abstract void onSwitchChanged(View view, boolean ischeck);
    }

    public ItemLineView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ItemLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemLineView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        initAttributes(context, attrs);
    }

    /**
     * Reads colors, sizes, icons and texts from the styled attributes when inflated from XML,
     * otherwise uses resource defaults: 16sp left text and 12sp right text. Without attrs, the
     * right text color comes from the theme variant of the color resource. Icon and switch sizes
     * are fixed dp values in both cases.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            // Attribute indexes follow the styleable array order: 0 left icon, 1 right icon, 2/3
            // left color/size, 4/5 right color/size, 6/7 left/right text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.PreferenceStyleable.ItemLineView);
            rightIcon = typedArray.getDrawable(1);
            leftIcon = typedArray.getDrawable(0);
            leftTextColor = typedArray.getColor(2, getResources().getColor(R.color.item_line_left_text));
            rightTextColor = typedArray.getColor(4, getResources().getColor(R.color.item_line_right_text));
            leftTextSize = (int) typedArray.getDimension(3, Util.spToPixel(getContext(), 16));
            rightTextSize = (int) typedArray.getDimension(5, Util.spToPixel(getContext(), 12));
            leftText = typedArray.getString(6);
            rightText = typedArray.getString(7);
            typedArray.recycle();
        } else {
            leftTextColor = getResources().getColor(R.color.item_line_left_text);
            rightTextColor = getResources().getColor(R.color.item_line_right_text_theme);
            leftTextSize = Util.spToPixel(getContext(), 16);
            rightTextSize = Util.spToPixel(getContext(), 12);
        }
        leftTextPaint = new Paint();
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setTextSize(leftTextSize);
        leftTextPaint.setColor(leftTextColor);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        rightTextPaint = new Paint();
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setTextSize(rightTextSize);
        rightTextPaint.setColor(rightTextColor);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);

        leftIconSize = Util.dipToPixel(getContext(), 17);
        rightIconHeight = Util.dipToPixel(getContext(), 10);
        rightIconWidth = Util.dipToPixel(getContext(), 6);
        switchWidth = Util.dipToPixel(getContext(), 38);
        switchHeight = Util.dipToPixel(getContext(), 20);
        leftTextBounds = new Rect();
        rightTextBounds = new Rect();
        newTextBounds = new Rect();
        // The view is its own click listener, so a tap anywhere on the row is forwarded to the
        // OnItemLineListener.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if(listener != null) {
            listener.onClick(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawNewBadge must run before drawRightText, because the right text's position subtracts
        // the badge width that drawNewBadge measures into newTextBounds.
        super.onDraw(canvas);
        drawLeftIcon(canvas);
        drawRightIcon(canvas);
        drawSwitch(canvas);
        drawLeftText(canvas);
        drawDot(canvas);
        drawNewBadge(canvas);
        drawRightText(canvas);
    }

    /**
     * 画右侧消息
     *
     * @param canvas 画布
     */
    private void drawRightText(Canvas canvas) {
        if(!TextUtils.isEmpty(rightText)) {
            rightTextPaint.getTextBounds(rightText, 0, rightText.length(), rightTextBounds);
            rightTextBounds.left += getPaddingLeft() + getLeftIconWidth() + getLeftIconMargin() + getTextSpacing();
            // The right paint is RIGHT-aligned, so this x is where the text ends. For example, a
            // width of 720, right padding 16, a 12px arrow, a 20px margin and no badge gives
            // 720-16-12-20 = 672.
            int right = getMeasuredWidth() - getPaddingRight() - getRightIconWidth()
                        - getRightIconMargin() - getNewBadgeWidth() - getNewBadgeMargin();
            int baseLine = UiUtil.getVerticalBaseLineY(this, rightTextPaint);
            canvas.drawText(rightText, right, baseLine, rightTextPaint);
        }
    }

    /**
     * 右侧文字的间距，与左侧图标间距相同
     *
     * @return 距离
     */
    private int getTextSpacing() {
        return getLeftIconMargin();
    }

    /**
     * Created once on first use. The color is taken from the theme at that moment, and the radius
     * is 3.5dp.
     */
    private void initDotPaint() {
        if(dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_color));
            dotRadius = Util.dipToPixel(getContext(), 3.5f);
        }
    }

    /**
     * The paint is created once with a 1.5dp stroke. The track drawable and colors are chosen only
     * when progress sits exactly at 0 or 1, so the value set at the last endpoint is kept while
     * the thumb is mid-travel.
     */
    private void initSwitchPaint() {
        if(switchPaint == null) {
            int strokeWidth = Util.dipToPixel(getContext(), 1.5f);
            switchPaint = new Paint();
            switchPaint.setAntiAlias(true);
            switchPaint.setStrokeWidth(strokeWidth);
        }
        if(switchProgress == 0) {
            switchTrack = (GradientDrawable) getResources().getDrawable(R.drawable.switch_track_off);
            switchPaint.setColor(getResources().getColor(R.color.title_text));
        } else if(switchProgress == 1) {
            switchTrack = (GradientDrawable) ThemeManager.getInstance().getDrawable(R.drawable.switch_track_on);
            int color = ThemeManager.getInstance().getColor(R.color.tab_strip_dot_color);
            switchPaint.setColor(color);
            switchTrack.setStroke(Util.dipToPixel(getContext(), 1.5f), color);
        }
    }

    private void initNewPaint() {
        if(newPaint == null) {
            newPaint = new Paint();
            newPaint.setAntiAlias(true);
            newPaint.setColor(getResources().getColor(R.color.red_dot));
            newPaint.setTextSize(Util.spToPixel(getContext(), 6));
            newPaint.setTextAlign(Paint.Align.CENTER);
            newIcon = getResources().getDrawable(R.drawable.item_line_new_icon);
            newIconHeight = Util.dipToPixel(getContext(), 10);
        }
    }

    /**
     * Returns 0 while the badge is hidden. Otherwise it returns the last measured "NEW" width,
     * which stays 0 until drawNewBadge has run once.
     */
    private int getNewBadgeWidth() {
        return !newVisible ? 0 : newTextBounds.width();
    }

    private int getNewBadgeMargin() {
        return newVisible ? Util.dipToPixel(getContext(), 10) : 0;
    }

    private int getRightIconWidth() {
        return rightIcon == null ? 0 : rightIconWidth;
    }

    /**
     * Margins exist only when their icon exists, so absent icons collapse to zero space.
     */
    private int getRightIconMargin() {
        return rightIcon == null ? 0 : Util.dipToPixel(getContext(), 10);
    }

    private int getLeftIconWidth() {
        return leftIcon == null ? 0 : leftIconSize;
    }

    private int getLeftIconMargin() {
        return leftIcon == null ? 0 : Util.dipToPixel(getContext(), 10);
    }

    /**
     * 画左头
     *
     * @param canvas 画布
     */
    private void drawLeftIcon(Canvas canvas) {
        // The icon is centred vertically: for a height of 100 and an icon of 34, the bounds run
        // from 33 to 67.
        if(leftIcon != null) {
            leftIcon.setBounds(getPaddingLeft(),
                               (getHeight() - leftIconSize) / 2,
                               getPaddingLeft() + leftIconSize,
                               (getHeight() + leftIconSize) / 2);
            leftIcon.draw(canvas);
            // drawLeftText overwrites this stored left edge when it measures the text, and then
            // recomputes the offset itself.
            leftTextBounds.left = getPaddingLeft() + leftIconSize + getLeftIconMargin();
        } else {
            leftTextBounds.left = getPaddingLeft();
        }
    }

    /**
     * 画右侧箭头
     *
     * @param canvas 画布
     */
    private void drawRightIcon(Canvas canvas) {
        if(rightIcon != null) {
            rightIcon.setBounds(getMeasuredWidth() - getPaddingRight() - rightIconWidth,
                                (getHeight() - rightIconHeight) / 2,
                                getMeasuredWidth() - getPaddingRight(),
                                (getHeight() + rightIconHeight) / 2);
            rightIcon.draw(canvas);
        }
    }

    /**
     * 画Switch
     *
     * @param canvas 画布
     */
    private void drawSwitch(Canvas canvas) {
        // A row never shows the switch until setSwitchChecked has been called once.
        if(!switchVisible) {
            return;
        }
        try {
            initSwitchPaint();
            // A horizontal line across the full switch width at the vertical centre acts as the
            // track; the GradientDrawable drawn after it is the thumb.
            int left = getMeasuredWidth() - getPaddingRight() - switchWidth;
            canvas.drawLine(left,
                            getMeasuredHeight() / 2,
                            left + switchWidth,
                            getMeasuredHeight() / 2,
                            switchPaint);
            // The thumb slides across switchWidth - switchHeight. At density 2 that is 76 - 40 =
            // 36px, so a progress of 0.5 moves the thumb 18px right of the track start.
            left = (int) (left + (switchWidth - switchHeight) * switchProgress);
            switchTrack.setBounds(left,
                                  (getMeasuredHeight() - switchHeight) / 2,
                                  left + switchHeight,
                                  (getMeasuredHeight() + switchHeight) / 2);
            switchTrack.draw(canvas);
        } catch (Throwable throwable) {
            LOG.E("ItemLineView", "drawSwitchButton", throwable);
        }
    }

    /**
     * 画左侧文字
     *
     * @param canvas 画布
     */
    private void drawLeftText(Canvas canvas) {
        if(!TextUtils.isEmpty(leftText)) {
            // getTextBounds resets the rectangle to the text's own offsets, near 0. The icon and
            // margin offset is then added back on top of the padding.
            leftTextPaint.getTextBounds(leftText, 0, leftText.length(), leftTextBounds);
            leftTextBounds.left += getPaddingLeft() + getLeftIconWidth() + getLeftIconMargin();
            int baseLine = UiUtil.getVerticalBaseLineY(this, leftTextPaint);
            canvas.drawText(leftText, leftTextBounds.left, baseLine, leftTextPaint);
        }
    }

    /**
     * 提示点
     *
     * @param canvas 画布
     */
    private void drawDot(Canvas canvas) {
        if(dotVisible) {
            initDotPaint();
            // The dot is centred where the right icon's margin begins, so half of it overlaps the
            // margin gap and its position shifts with the arrow's presence.
            canvas.drawCircle(getMeasuredWidth() - getPaddingRight()
                              - getRightIconMargin()
                              - getRightIconWidth(),
                              getMeasuredHeight() / 2, dotRadius, dotPaint);
        }
    }

    /**
     * 新标签
     *
     * @param canvas 画布
     */
    private void drawNewBadge(Canvas canvas) {
        if(newVisible) {
            initNewPaint();
            // The badge width is measured with the right text paint, so it scales with the right
            // text size rather than with the 6sp badge text.
            rightTextPaint.getTextBounds("NEW", 0,
                                         "NEW".length(), newTextBounds);
            int rigth = getMeasuredWidth() - getPaddingRight() - getRightIconWidth()
                        - getRightIconMargin();
            int left = rigth - newTextBounds.width();
            // The badge background sits immediately left of the arrow and its margin, spans
            // exactly the measured text width and is newIconHeight tall, centred vertically.
            newIcon.setBounds(left, (getHeight() - newIconHeight) / 2, rigth,
                              (getMeasuredHeight() + newIconHeight) / 2);
            newIcon.draw(canvas);
            int baseLine = UiUtil.getVerticalBaseLineY(this, newPaint);
            // newPaint is CENTER-aligned, so the midpoint of left and right centres the label on
            // the badge.
            canvas.drawText("NEW",
                            (rigth + left) / 2,
                            baseLine,
                            newPaint);
        }
    }

    /**
     * Hides the dot and the badge only; the switch and the texts are untouched.
     */
    public void resetState() {
        newVisible = false;
        dotVisible = false;
        invalidate();
    }

    public void setLeftTextColor(@ColorInt int leftTextColor) {
        this.leftTextColor = leftTextColor;
        leftTextPaint.setColor(this.leftTextColor);
        invalidate();
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
        invalidate();
    }

    public void setOnItemLineListener(OnItemLineListener listener) {
        this.listener = listener;
    }

    public void setDotVisible(boolean visible) {
        dotVisible = visible;
        invalidate();
    }

    /**
     * Clears the right text so it cannot overlap the switch, and makes the switch visible from now
     * on. With anim false, the thumb jumps straight to its end and the endpoint colors are applied
     * on the next draw.
     */
    public void setSwitchChecked(boolean checked, boolean anim) {
        rightText = "";
        switchVisible = true;
        switchChecked = checked;
        if(anim) {
            startAnimation(new SwitchAnimation());
        } else {
            switchProgress = switchChecked ? 1 : 0;
            invalidate();
        }
    }

    public void setRightTextColor(@ColorInt int rightTextColor) {
        this.rightTextColor = rightTextColor;
        rightTextPaint.setColor(this.rightTextColor);
        invalidate();
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
        invalidate();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        invalidate();
    }

    public void setNewVisible(boolean newVisible) {
        this.newVisible = newVisible;
        invalidate();
    }

    public void setLeftTextSize(int leftTextSize) {
        this.leftTextSize = leftTextSize;
        leftTextPaint.setTextSize(this.leftTextSize);
        invalidate();
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        invalidate();
    }

    public void setRightTextSize(int rightTextSize) {
        this.rightTextSize = rightTextSize;
        rightTextPaint.setTextSize(this.rightTextSize);
        invalidate();
    }

    private class SwitchAnimation extends Animation {

        public SwitchAnimation() {
            // The animation lasts 150ms, and fillAfter keeps its final transformation once it
            // ends.
            setDuration(150);
            setFillAfter(true);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Progress follows interpolated time toward the target: at a time of 0.3, checking
            // gives 0.3 and unchecking gives 0.7.
            if(switchChecked) {
                switchProgress = interpolatedTime;
            } else {
                switchProgress = 1f - interpolatedTime;
            }
            // Ensures the paint exists when the animation runs before the switch was ever drawn.
            if(switchPaint == null) {
                initSwitchPaint();
            }
            // Colors and track drawable change only on the frames that land exactly on 0 or 1;
            // intermediate frames keep the previous look.
            if(switchProgress == 0) {
                switchPaint.setColor(getResources().getColor(R.color.title_text));
                switchTrack = (GradientDrawable) getResources().getDrawable(R.drawable.switch_track_off);
            } else if(switchProgress == 1) {
                switchTrack = (GradientDrawable) ThemeManager.getInstance().getDrawable(R.drawable.switch_track_on);
                int color = ThemeManager.getInstance().getColor(R.color.tab_strip_dot_color);
                switchPaint.setColor(color);
                switchTrack.setStroke(Util.dipToPixel(ItemLineView.this.getContext(), 1.5f), color);
            }
            // Redraws on every animation frame, since drawSwitch reads switchProgress directly.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onThemeChanged(boolean isTheme) {
        // Sets the themed stroke on the switch-on track drawable fetched from resources; the local
        // drawable is not assigned to switchTrack here.
        int color = ThemeManager.getInstance().getColor(R.color.tab_strip_dot_color);
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.switch_track_on);
        drawable.setStroke(Util.dipToPixel(ItemLineView.this.getContext(), 1.5f), color);
        // Switch paint colors are refreshed only if the switch has been set up and is resting at
        // an endpoint.
        if(switchPaint != null && switchTrack != null) {
            if(switchProgress == 0) {
                switchPaint.setColor(getResources().getColor(R.color.title_text));
            } else if(switchProgress == 1) {
                switchPaint.setColor(color);
            }
        }
        // Text colors switch to their theme variants and override any colors given through the
        // setters.
        rightTextPaint.setColor(ThemeManager.getInstance().getColor(R.color.item_line_right_text_theme));
        leftTextPaint.setColor(ThemeManager.getInstance().getColor(R.color.item_line_left_text_theme));
        invalidate();
    }
}
