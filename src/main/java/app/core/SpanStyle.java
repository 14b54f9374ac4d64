package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.torbedor.iReader.tools.Util;

/**
 * Draws its characters as a small block: text in textColor, with typeface, on a rounded bgColor
 * background (the digits of a countdown).
 */
public class SpanStyle extends ReplacementSpan {
    public int bgColor;
    public int textColor;
    public Typeface typeface;

    private final int padding = Util.dipToPixel2(2);
    private final RectF rect = new RectF();

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Typeface old = paint.getTypeface();
        if (typeface != null) paint.setTypeface(typeface);
        int width = (int) paint.measureText(text, start, end) + padding * 2;
        paint.setTypeface(old);
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Typeface oldTypeface = paint.getTypeface();
        if (typeface != null) paint.setTypeface(typeface);
        float width = paint.measureText(text, start, end) + padding * 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        rect.set(x, y + fm.ascent, x + width, y + fm.descent);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
        paint.setTypeface(oldTypeface);
    }
}
