/*
 * Draws a battery gauge inside the view's bounds: an outline over the left 95% of the width, a
 * filled nub in the rest at half the height, and a bar filled in proportion to a 0 to 100 level
 * given to setLevel.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    private static final int BORDER_WIDTH = 1;
    private static final int INNER_PADDING = 3;

    private Paint paint;
    private int level;

    public BatteryView(Context context) {
        super(context);
        initPaint(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.color_cartoon));
    }

    public void setLevel(int level) {
        // Redraws only when the level actually changes.
        if (this.level != level) {
            this.level = level;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BORDER_WIDTH);
        // With width 40 and height 20, innerWidth is 38 and the nub spans x 38 to 40 and y 5 to
        // 15. Level 50 fills x 3 to 19, since 32 * 0.5 + 3 = 19.
        int innerWidth = (int) (width * 0.95f);
        // Half-pixel insets keep the one-pixel stroke within the view bounds.
        canvas.drawRect(0.5f, 0.5f, innerWidth - 0.5f, height - 0.5f, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(innerWidth, height / 4, width, height / 4 + height / 2, paint);
        canvas.drawRect(INNER_PADDING, INNER_PADDING, (int) ((innerWidth - INNER_PADDING * 2) * (level / 100f)) + INNER_PADDING, height - INNER_PADDING, paint);
    }
}
