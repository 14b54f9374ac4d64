package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * The "playing" mark of a book whose voice is playing: three bars rising and falling in turn,
 * drawn in the bounds of the image view it is set on. It pauses with the page and goes on when
 * the page resumes.
 */
public class FolderController extends Drawable implements Runnable {
    private static final long FRAME_DELAY = 120L;
    private static final int FRAMES = 8;
    private final ImageView mView;
    private final float mScale;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private boolean mPaused;
    private int mFrame;

    public FolderController(ImageView view, float scale) {
        mView = view;
        mScale = scale;
        mPaint.setColor(Color.WHITE);
    }

    public void startAnimation() {
        mRunning = true;
        if (!mPaused) {
            unscheduleSelf(this);
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    public void stopAnimation() {
        mRunning = false;
        unscheduleSelf(this);
        mFrame = 0;
        invalidateSelf();
    }

    public void onPause() {
        mPaused = true;
        unscheduleSelf(this);
    }

    public void onResume() {
        mPaused = false;
        if (mRunning) {
            startAnimation();
        }
    }

    @Override
    public void run() {
        mFrame = (mFrame + 1) % FRAMES;
        invalidateSelf();
        if (mView != null) {
            mView.invalidate();
        }
        if (mRunning && !mPaused) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float barWidth = bounds.width() / 5f * mScale;
        for (int i = 0; i < 3; i++) {
            // Each bar is a third of a cycle behind the previous one.
            int phase = (mFrame + i * FRAMES / 3) % FRAMES;
            float level = 0.3f + 0.7f * Math.abs(phase - FRAMES / 2) / (FRAMES / 2f);
            float left = bounds.left + barWidth * (2 * i) + barWidth / 2;
            float top = bounds.bottom - bounds.height() * level * mScale;
            canvas.drawRect(left, top, left + barWidth, bounds.bottom, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
