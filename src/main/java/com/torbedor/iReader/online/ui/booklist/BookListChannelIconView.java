/*
 * Draws an icon image tilted about its vertical axis and cross-fades from a placeholder bitmap to
 * a loaded bitmap. showBitmap shows a new image at full opacity at once, unless a flip is running.
 * flipToBitmap instead starts FlipAnimation, which moves the shared progress field from 0 to 1
 * over 500 ms and redraws on each frame. onDraw reads progress to choose the alpha of each layer,
 * and reset puts the view back to showing only the placeholder.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.cache.VolleyLoader;
import app.core.BitmapUtil;
import com.vellelor.iReaderFree.R;

/**
 * 书单频道页图标显示控件
 */
public class BookListChannelIconView extends View {

    private Bitmap bitmap;
    private Bitmap placeholder;
    private Paint paint;
    private Camera camera;
    private Matrix matrix;
    private PaintFlagsDrawFilter drawFilter;
    private Rect bounds;
    /**
     * Fade fraction of the loaded bitmap, from 0 to 1; the placeholder is painted underneath
     * whenever it is not exactly 1.
     */
    private float progress = 0.0f;
    private FlipAnimation animation;
    /**
     * Set by flipToBitmap and cleared in reset; while it is true, showBitmap leaves progress to
     * the animation.
     */
    boolean flipping = false;

    public BookListChannelIconView(Context context) {
        super(context);
        init(context);
    }

    public BookListChannelIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        placeholder = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_icon_default);
        paint = new Paint();
        paint.setAntiAlias(true);
        camera = new Camera();
        matrix = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        animation = new FlipAnimation();
    }

    public void reset() {
        // Fetch the placeholder again if it has been recycled, because onDraw draws it whenever
        // progress is below 1.
        if (BitmapUtil.isRecycled(placeholder)) {
            placeholder = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_icon_default);
        }
        progress = 0;
        flipping = false;
        clearAnimation();
        bitmap = null;
        invalidate();
    }

    public void showBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // During a flip, progress keeps the animation's value so the fade goes on without jumping.
        if (!flipping) {
            progress = 1.0f;
        }
        this.bitmap = bitmap;
        invalidate();
    }

    public void flipToBitmap(Bitmap newBitmap) {
        // Passing the bitmap already shown does nothing, so a repeated delivery does not restart
        // the fade.
        if (newBitmap != null && bitmap != newBitmap) {
            flipping = true;
            startAnimation(animation);
            this.bitmap = newBitmap;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        camera.save();
        canvas.save();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Moves the virtual camera along z, which sets how strong the perspective of the
            // rotation looks.
            camera.setLocation(0.0f, 0.0f, -5.0f);
        }

        // The camera.save and camera.restore around this keep the 18-degree rotation from adding
        // up across frames.
        camera.rotateY(18f);
        camera.getMatrix(matrix);
        // The pre- and post-translate put the rotation pivot at (0, height/2). For a height of 100
        // the pivot is (0, 50).
        matrix.preTranslate(0, -getHeight() / 2);
        matrix.postTranslate(0, getHeight() / 2);

        canvas.concat(matrix);

        // For example, with progress 0.4 the placeholder is drawn at alpha 255, and then the
        // bitmap at (int)(255*0.4) = 102.
        if (bitmap == null || progress != 1.0f) {
            paint.setAlpha(255);
            canvas.drawBitmap(placeholder, null, bounds, paint);
        }

        if (bitmap != null && progress > 0) {
            paint.setAlpha((int)(255 * progress));
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }

        canvas.restore();
        camera.restore();
    }

    class FlipAnimation extends Animation {

        private FlipAnimation() {
        }

        BookListChannelIconView getView() {
            return BookListChannelIconView.this;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            // interpolatedTime runs from 0 to 1, so onDraw fades the new bitmap in over the
            // animation.
            progress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Animation calls initialize before the first frame, so the duration is set before the
            // animation runs.
            setDuration(500);
            setAnimationListener(new FlipAnimationListener(this));
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both bitmaps are scaled to fill this rectangle, which is rebuilt on each size change.
        bounds = new Rect(0,0,getWidth(),getHeight());
    }
}
