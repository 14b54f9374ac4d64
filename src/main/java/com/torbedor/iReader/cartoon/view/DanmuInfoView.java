/*
 * A small view that draws a fixed label and a comment count on one of two background drawables.
 * Text is drawn only while highlighted. setCount formats the count, and setPressed dims text and
 * background slightly while pressed.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class DanmuInfoView extends View {

    /**
     * Computed once when the class loads, from the application context rather than a view's
     * context.
     */
    private static final int MARGIN = Util.dipToPixel(APP.getAppContext(), 1);

    private Paint labelPaint;
    private Paint countPaint;

    private String countText;
    private String label;

    private int labelBaseline;
    private int countBaseline;

    private boolean highlighted;

    public DanmuInfoView(Context context) {
        this(context, null);
    }

    public DanmuInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        countPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        countPaint.setTextSize(Util.dipToPixel(context, 9));
        labelPaint.setTextSize(Util.dipToPixel(context, 13));

        countPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);

        // Only the count text gets a shadow.
        countPaint.setShadowLayer(1f, 1.5f, 1.5f, Color.parseColor("#D39B9B9B"));

        label = "弹";
        // New views start highlighted, which also sets the highlighted background.
        setHighlighted(true);
    }

    public void setCount(int count) {
        // A count of 0 or less gives empty text, which onDraw skips. Over 99 gives 99+: 150
        // becomes 99+ and 42 stays 42.
        if (count <= 0) {
            countText = "";
        } else if (count > 99) {
            countText = "99+";
        } else {
            countText = String.valueOf(count);
        }
        // Only a highlighted view draws the count, so other views skip the redraw. setHighlighted
        // always redraws, so a count set in the meantime appears then.
        if (highlighted) invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (highlighted) {
            setBackgroundResource(R.drawable.cartoon_danmu_highlight);
        } else {
            setBackgroundResource(R.drawable.cartoon_danmu_normal);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highlighted) {
            // Centres the label vertically. With height 40, top -12 and bottom 3, the baseline is
            // 20 + 4.5, which the cast makes 24.
            labelBaseline = (int) (getHeight() / 2 - (labelPaint.getFontMetrics().bottom + labelPaint.getFontMetrics().top) / 2f);
            // The count sits against the top edge: its baseline is one full text height plus
            // MARGIN down.
            countBaseline = MARGIN + (int) (countPaint.getFontMetrics().bottom - countPaint.getFontMetrics().top);

            if (!TextUtils.isEmpty(countText)) {
                // The count is centred at two thirds of the width, right of the label's centre.
                canvas.drawText(countText, getWidth() * 2 / 3, countBaseline, countPaint);
            }
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label, getWidth() / 2, labelBaseline, labelPaint);
            }
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressing lowers text and background alpha from 255 to 240.
        countPaint.setAlpha(pressed ? 240 : 255);
        labelPaint.setAlpha(pressed ? 240 : 255);
        if (getBackground() != null) {
            getBackground().setAlpha(pressed ? 240 : 255);
        }
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
