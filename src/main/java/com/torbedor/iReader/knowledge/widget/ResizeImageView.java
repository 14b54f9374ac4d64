/*
 * Draws a bitmap stretched to the measured width, keeping its aspect ratio. onMeasure derives the
 * height and fills the source and destination rects that onDraw uses. Without a usable bitmap,
 * both measuring and drawing fall back to View.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.cache.VolleyLoader;

/**
 * Description:适应窗口宽度，即放大或缩小图片.
 *
 */
public class ResizeImageView extends View {

    /**
     * srcRect covers the whole bitmap; dstRect is the scaled target. Both are set in onMeasure.
     */
    public Rect srcRect;
    public RectF dstRect;
    public Bitmap bitmap;

    public ResizeImageView(Context context) {
        this(context, null);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRects(context);
    }

    private void initRects(Context context) {
        srcRect = new Rect();
        dstRect = new RectF();
    }

    private boolean hasBitmap() {
        // A recycled bitmap counts as absent.
        return bitmap != null && !bitmap.isRecycled();
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (hasBitmap()) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasBitmap()) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Float math keeps the ratio: a 400x200 bitmap at width 1080 gives height 540.
            int height = (int) (srcRect.height() * 1.0F * width / srcRect.width());
            dstRect.set(0, 0, width, height);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A null or recycled bitmap still replaces the field, but then no relayout or redraw is
     * requested.
     */
    public void setImageBmp(Bitmap bmp) {
        bitmap = bmp;
        if (hasBitmap()) {
            requestLayout();
            invalidate();
        }
    }

    public void setImageResId(int resId) {
        // Non-positive ids are ignored; otherwise the field is replaced by whatever VolleyLoader
        // returns.
        if (resId > 0) {
            bitmap = VolleyLoader.getInstance().get(getContext(), resId);
            if (hasBitmap()) {
                requestLayout();
                invalidate();
            }
        }
    }
}
