/*
 * Paints a white square filling the view, with a gray check stroke over it, sized from markSize in
 * dp. Paints and colours are set once in the constructor, and each onDraw recomputes the bounds
 * from the canvas size and rebuilds the check path. state is stored and queried through isChecked
 * and isIndeterminate, and setState requests a redraw, but drawing does not read state.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;

public class CheckMarkView extends View {
    // 未选中
    public static final int STATE_UNCHECKED = 0;
    // 选中
    public static final int STATE_CHECKED = 1;


    // 不确定状态
    public static final int STATE_INDETERMINATE = 2;
    /**
     * Unit in dp for the check's geometry; it also sets the stroke width, but only at
     * construction.
     */
    private int markSize = 10;

    private Paint fillPaint;
    private Paint strokePaint;
    private Path checkPath;
    private RectF boundsRect;

    private int state = STATE_UNCHECKED;

    public CheckMarkView(Context context) {
        this(context, null);
    }

    public CheckMarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCheckMark(canvas);
    }

    private void drawCheckMark(Canvas canvas) {
        // getWidth() / 2 is integer division done before the float subtraction. With width 41 and
        // a 3 px fill stroke, centerX is 20 - 1.5 = 18.5, so the square spans 0 to 37.
        float centerX = canvas.getWidth() / 2 - fillPaint.getStrokeWidth() / 2;
        float centerY = canvas.getHeight() / 2 - fillPaint.getStrokeWidth() / 2;
        boundsRect.set(0, 0, 2 * centerX, 2 * centerY);

        canvas.drawRect(boundsRect, fillPaint);

        checkPath.reset();
        // Points are dp offsets from the centre scaled by markSize; with markSize 10 the stroke
        // runs from (-6, -2) down to (-2, +2.5) and up to (+6, -5).
        checkPath.moveTo(centerX - Util.dipToPixel(getContext(), markSize * 0.6f),
                centerY - Util.dipToPixel(getContext(), markSize * 0.2f));
        checkPath.lineTo(centerX - Util.dipToPixel(getContext(), markSize * 0.2f),
                centerY + Util.dipToPixel(getContext(), markSize * 0.25f));
        checkPath.lineTo(centerX + Util.dipToPixel(getContext(), markSize * 0.6f),
                centerY - Util.dipToPixel(getContext(), markSize * 0.5f));
        canvas.drawPath(checkPath, strokePaint);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(Util.dipToPixel(getContext(),1));

        strokePaint = new Paint();
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        // markSize / 5 is integer division: 10 gives 2 dp, and any markSize below 5 gives 0.
        strokePaint.setStrokeWidth(Util.dipToPixel(getContext(), markSize / 5));

        checkPath = new Path();
        boundsRect = new RectF();
    }

    /**
     * Changes the path on the next draw but not the stroke width already set, and does not request
     * a redraw itself.
     */
    public void setMarkSize(int markSize) {
        this.markSize = markSize;
    }

    /**
     * @return true if 该listItem checked ，else false
     */
    public boolean isChecked() {
        return state == STATE_CHECKED;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public boolean isIndeterminate() {
        return state == STATE_INDETERMINATE;
    }
}
