package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import pl.droidsonroids.gif.GifInfoHandle;

/**
 * A drawable over a decoded GIF handle: the frame buffer has the GIF's size and a previous
 * drawable's buffer is reused when it has the same size.
 */
public class AnimatedGifDrawable extends Drawable {

    final GifInfoHandle handle;
    final ScheduledThreadPoolExecutor executor;
    final boolean renderingAlwaysEnabled;
    final Bitmap buffer;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    AnimatedGifDrawable(GifInfoHandle handle, AnimatedGifDrawable old, ScheduledThreadPoolExecutor executor,
                        boolean renderingAlwaysEnabled) {
        this.handle = handle;
        this.executor = executor != null ? executor : new ScheduledThreadPoolExecutor(1);
        this.renderingAlwaysEnabled = renderingAlwaysEnabled;
        int width = Math.max(1, handle.getWidth());
        int height = Math.max(1, handle.getHeight());
        if (old != null && !old.buffer.isRecycled() && old.buffer.getWidth() == width && old.buffer.getHeight() == height) {
            buffer = old.buffer;
        } else {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    public int getNumberOfFrames() {
        return handle.getNumberOfFrames();
    }

    public int getDuration() {
        return handle.getDuration();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!buffer.isRecycled()) {
            canvas.drawBitmap(buffer, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return buffer.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return buffer.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
