/*
 * Bitmap helpers: one allocates a blank bitmap and returns null instead of failing when memory
 * runs out, two overloads delegate background-bitmap creation to BitmapUtil, and one draws the
 * left and right page-turn edges onto a canvas as nine-patches.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import app.core.BitmapUtil;
import com.vellelor.iReaderFree.R;

public class BitmapMgr {
    public static final String suff = "/res/raw/";

    /**
     * Only OutOfMemoryError is turned into null, so callers must check for null. Other errors from
     * Bitmap.createBitmap, such as IllegalArgumentException for a width or height of 0, still
     * propagate.
     */
    public static Bitmap getBitmapWH(int width, int height, Bitmap.Config bitConfig) {
        try {
            return Bitmap.createBitmap(width, height, bitConfig);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Background source given as a resource id.
     */
    public static Bitmap getBitmapWH_BgGL(int width, int height, int imgId, int color, RectF tagDstRect, RectF pageDstRect, RectF srcRect) {
        return BitmapUtil.createBgGLBitmap(width, height, imgId, color, tagDstRect, pageDstRect, srcRect);
    }

    /**
     * Same as the id overload, except the background is named by a string.
     */
    public static Bitmap getBitmapWH_BgGL(int width, int height, String bg_img, int color, RectF tagDstRect, RectF pageDstRect, RectF srcRect) {
        return BitmapUtil.createBgGLBitmap(width, height, bg_img, color, tagDstRect, pageDstRect, srcRect);
    }

    public static void drawBookSideToBitmap(Canvas canvas, RectF lsrc, RectF rsrc) {
        Bitmap left = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.page_turn_left);
        // The stretch data comes from the decoded bitmap's own nine-patch chunk, so both drawables
        // must be loaded with their chunk intact.
        NinePatch np = new NinePatch(left, left.getNinePatchChunk(), null);
        np.draw(canvas, lsrc);
        Bitmap right = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.page_turn_right);
        // The NinePatch variable is reused for the right edge, which is drawn into rsrc.
        np = new NinePatch(right, right.getNinePatchChunk(), null);
        np.draw(canvas, rsrc);
    }
}
