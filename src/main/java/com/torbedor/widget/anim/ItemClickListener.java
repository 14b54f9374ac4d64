package com.torbedor.widget.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;

import com.torbedor.widget.anim.utils.BookDetailView;

/** A drawable that plays an animation decoded frame by frame into one bitmap. */
public class ItemClickListener extends android.graphics.drawable.Drawable implements Runnable {

    private final BookDetailView decoder;
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;

    public ItemClickListener(BookDetailView decoder) {
        this.decoder = decoder;
        this.frame = Bitmap.createBitmap(Math.max(1, decoder.getWidth()), Math.max(1, decoder.getHeight()),
                Bitmap.Config.ARGB_8888);
        decoder.renderFrame(frame);
    }

    public void start() {
        if (running || decoder.isReleased()) {
            return;
        }
        running = true;
        decoder.onStart();
        scheduleSelf(this, SystemClock.uptimeMillis());
    }

    public void stop() {
        running = false;
        unscheduleSelf(this);
        decoder.onStop();
    }

    public void release() {
        stop();
        decoder.release();
        frame.recycle();
    }

    @Override
    public void run() {
        if (!running || decoder.isReleased()) {
            return;
        }
        long delay = decoder.renderFrame(frame);
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(16, delay));
    }

    @Override
    public void draw(Canvas canvas) {
        if (!frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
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
