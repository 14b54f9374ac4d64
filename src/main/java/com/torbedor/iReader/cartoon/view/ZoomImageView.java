package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.core.DanmuController;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;

/**
 * Image of one cartoon page. With zoom enabled it can be pinched between 1x and 3x and
 * double-tapped between 1x and 2x, and a tap in its middle opens the reader's menu; while zoomed
 * in it can be dragged, and the parent pager only gets the touch back at 1x. Danmu (bullet comments) are drawn over the page by the danmu
 * engine only while the view is active and at 1x.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    /** Danmu scroll across the width in this many ms. */
    private static final long DANMU_DURATION = 6000L;

    private DanmuController mDanmu;
    private boolean mDanmuShown = true;
    private boolean mActive;
    private boolean mZoomEnabled = true;
    private float mScale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // a tap in the page's middle third asks the comic reader for its menu
                // (ActivityCartoon's message 910021, menu event 1)
                if (e.getX() > getWidth() / 3f && e.getX() < getWidth() * 2 / 3f) {
                    APP.sendMessage(910021, 1);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale <= 1f) {
                    return false;
                }
                mZoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    private void zoomBy(float factor, float fx, float fy) {
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mZoomMatrix.postScale(factor, factor, fx, fy);
        applyMatrix();
    }

    private void resetZoom() {
        mScale = 1f;
        mZoomMatrix.reset();
        applyMatrix();
    }

    /** Fits the drawable to the width, then applies the zoom, keeping the image on screen. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        if (mScale <= 1f) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        float fit = Math.min(vw / (float) d.getIntrinsicWidth(), vh / (float) d.getIntrinsicHeight());
        mBaseMatrix.setScale(fit, fit);
        mBaseMatrix.postTranslate((vw - d.getIntrinsicWidth() * fit) / 2f, (vh - d.getIntrinsicHeight() * fit) / 2f);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        float dx = 0;
        float dy = 0;
        if (mRect.width() <= vw) {
            dx = (vw - mRect.width()) / 2f - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < vw) {
            dx = vw - mRect.right;
        }
        if (mRect.height() <= vh) {
            dy = (vh - mRect.height()) / 2f - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < vh) {
            dy = vh - mRect.bottom;
        }
        mZoomMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /** Danmu are shown only on the active page, while switched on and not zoomed. */
    public boolean isDanmuVisible() {
        return mDanmuShown && mActive && mScale <= 1f;
    }

    public void invalidateDanmu() {
        postInvalidate();
    }

    /** The danmu layer of this page, made on first use. */
    public DanmuController getDanmuController() {
        if (mDanmu == null) {
            mDanmu = new DanmuController(this, DANMU_DURATION, 0);
            if (getWidth() > 0) {
                mDanmu.setBounds(0, 0, getWidth(), getHeight());
            }
        }
        return mDanmu;
    }

    public void addDanmu(Danmu danmu, boolean next) {
        if (next) {
            getDanmuController().addPendingDanmu(danmu);
        } else {
            getDanmuController().addDanmu(danmu);
        }
    }

    public int getDanmuCount() {
        return mDanmu == null ? 0 : mDanmu.danmus.size();
    }

    public void clearDanmu() {
        if (mDanmu != null) {
            mDanmu.clear();
        }
    }

    public void setDanmuShown(boolean shown) {
        mDanmuShown = shown;
        if (mDanmu != null) {
            mDanmu.setVisibility(shown ? VISIBLE : GONE);
            mDanmu.postUpdate();
        }
        postInvalidate();
    }

    public void pauseDanmu() {
        if (mDanmu != null && mDanmu.scrollEngine != null) {
            mDanmu.scrollEngine.stop();
        }
    }

    public void resumeDanmu() {
        if (mDanmu != null) {
            mDanmu.postUpdate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDanmu != null && isDanmuVisible()) {
            mDanmu.draw(canvas);
        }
    }

    public void setZoomEnabled(boolean enable) {
        mZoomEnabled = enable;
        if (!enable) {
            resetZoom();
        }
    }

    /** Marks the page as the one on screen; a page leaving the screen drops its zoom. */
    public void setActive(boolean active) {
        mActive = active;
        if (!active) {
            resetZoom();
            pauseDanmu();
        } else {
            resumeDanmu();
        }
    }

    public boolean isActive() {
        return mActive;
    }

    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Leaves the page as it is but drops the zoom, e.g. when the reader pauses. */
    public void suspend() {
        resetZoom();
        pauseDanmu();
    }

    /** Current zoom in percent (100 at 1x). */
    public int getZoomScale() {
        return Math.round(mScale * 100);
    }

    public void release() {
        resetZoom();
        clearDanmu();
        setImageDrawable(null);
    }

    /** Shows a Bitmap, a Drawable, a file path or a resource id; anything else clears the image. */
    public void setImage(Object image) {
        resetZoom();
        if (image instanceof Bitmap) {
            setImageBitmap((Bitmap) image);
        } else if (image instanceof Drawable) {
            setImageDrawable((Drawable) image);
        } else if (image instanceof String) {
            Bitmap bmp = null;
            try {
                bmp = BitmapFactory.decodeFile((String) image);
            } catch (OutOfMemoryError e) {
                bmp = null;
            }
            setImageBitmap(bmp);
        } else if (image instanceof Integer) {
            setImageResource((Integer) image);
        } else {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
        if (mDanmu != null) {
            mDanmu.setBounds(0, 0, w, h);
        }
    }
}
