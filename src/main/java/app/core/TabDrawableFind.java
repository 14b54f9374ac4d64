package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bottom tab of the discovery: a compass, drawn as an outline icon above the tab's text.
 */
public class TabDrawableFind extends TabDrawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void drawIcon(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.centerX();
        float cy = bounds.top + size * 0.75f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size / 12);
        mPaint.setColor(0xFF666666);
        canvas.drawCircle(cx, cy, size / 2, mPaint);
        canvas.drawLine(cx - size / 4, cy + size / 4, cx + size / 4, cy - size / 4, mPaint);
    }
}
