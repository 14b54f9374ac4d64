package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bottom tab of the bookshelf: an open book, drawn as an outline icon above the tab's text.
 */
public class TabDrawableBookshelf extends TabDrawable {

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
        float w = size, h = size * 0.75f;
        canvas.drawRect(cx - w / 2, cy - h / 2, cx, cy + h / 2, mPaint);
        canvas.drawRect(cx, cy - h / 2, cx + w / 2, cy + h / 2, mPaint);
    }
}
