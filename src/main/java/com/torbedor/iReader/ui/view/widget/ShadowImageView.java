/*
 * Surrounds an ImageView with a drop shadow made of four edge bitmaps. These are fetched through
 * VolleyLoader and stretched into a 5dp padding band on every side. The padding and the FIT_XY
 * scale type make the image fill the inner area, and onDraw paints the edges over the band after
 * the image. On detach, a DrawableCover image is told to detach.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.vellelor.iReaderFree.R;

public class ShadowImageView extends ImageView {
    private Bitmap leftEdge, rightEdge, topEdge, bottomEdge;
    private Rect edgeRect;
    private int shadowPadding;

    public ShadowImageView(Context context) {
        super(context);
        initEdges(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEdges(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEdges(context);
    }

    private void initEdges(Context context) {
        leftEdge = VolleyLoader.getInstance().get(context, R.drawable.shadow_edge_left);
        rightEdge = VolleyLoader.getInstance().get(context, R.drawable.shadow_edge_right);
        topEdge = VolleyLoader.getInstance().get(context, R.drawable.shadow_edge_top);
        bottomEdge = VolleyLoader.getInstance().get(context, R.drawable.shadow_edge_bottom);
        edgeRect = new Rect();
        // The padding is converted with the application context, not the constructor context, and
        // it reserves the band that drawEdges paints into.
        shadowPadding = Util.dipToPixel(APP.getAppContext(), 5);
        setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
        setScaleType(ScaleType.FIT_XY);
    }

    protected void drawEdges(Canvas canvas) {
        canvas.save();
        // The left and right strips span the full height, while the top and bottom strips run only
        // between them, so the corners are covered once by the side strips.
        edgeRect.set(0, 0, shadowPadding, getHeight());
        canvas.drawBitmap(leftEdge, null, edgeRect, null);
        edgeRect.set(shadowPadding, 0, getWidth() - shadowPadding, shadowPadding);
        canvas.drawBitmap(topEdge, null, edgeRect, null);
        edgeRect.set(getWidth() - shadowPadding, 0, getWidth(), getHeight());
        canvas.drawBitmap(rightEdge, null, edgeRect, null);
        edgeRect.set(shadowPadding, getHeight() - shadowPadding, getWidth() - shadowPadding,
                     getHeight());
        canvas.drawBitmap(bottomEdge, null, edgeRect, null);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            Drawable drawable = getDrawable();
            // Only DrawableCover images get a detach notice; other drawables are left alone.
            if(drawable instanceof DrawableCover) {
                DrawableCover cover = (DrawableCover) drawable;
                if(cover != null) {
                    cover.detachFromWindow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass detach still runs even when notifying the cover throws.
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEdges(canvas);
    }
}
