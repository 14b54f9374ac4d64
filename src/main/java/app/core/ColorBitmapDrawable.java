/*
 * Fills the whole clip area with a solid colour and draws a bitmap centred on it, and reports the
 * display size as its intrinsic size. Alpha and colour filter are applied to the shared Paint, and
 * the drawable is invalidated.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.torbedor.iReader.app.DeviceInfor;

/**
 * 背景 + bitmap  drawable
 */
public class ColorBitmapDrawable extends Drawable {
    public int color;
    public Bitmap bitmap;
    public Paint paint;
    public Rect clipRect;

    public ColorBitmapDrawable(@ColorInt int color, Bitmap bitmap) {
        this.color = color;
        this.bitmap = bitmap;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        clipRect = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip bounds give the centre, and the bitmap's top-left is offset by half its size: a
        // 100x60 bitmap on a 1080x1920 clip lands at (490, 930).
        Rect rect = canvas.getClipBounds();
        // The colour fills the whole clip first, so the bitmap is drawn over it.
        canvas.drawColor(color);
        clipRect.set(rect.centerX() - bitmap.getWidth(), rect.centerY() - bitmap.getHeight(), rect.centerX() + bitmap.getWidth(), rect.centerY() + bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect.centerX() - bitmap.getWidth() / 2, rect.centerY() - bitmap.getHeight() / 2, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size is the whole display.
        return DeviceInfor.DisplayHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return DeviceInfor.DisplayWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
