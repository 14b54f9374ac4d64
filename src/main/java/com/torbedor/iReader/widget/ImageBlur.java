package com.torbedor.iReader.widget;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Blurred copies of pictures, for backgrounds behind pop-ups: the picture is shrunk, box-blurred
 * and scaled back.
 */
public class ImageBlur {

    /** @return a width by height blurred copy */
    public static Bitmap blur(Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / 8), Math.max(1, height / 8), true);
        return Bitmap.createScaledBitmap(boxBlur(small, 2), width, height, true);
    }

    /** @return a blurred copy of the source's size; radius is in pixels of the shrunk copy */
    public static Bitmap blur(Activity activity, Bitmap source, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true);
        return Bitmap.createScaledBitmap(boxBlur(small, Math.max(1, radius / 4)), source.getWidth(), source.getHeight(), true);
    }

    private static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boolean horizontal = pass == 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = -radius; k <= radius; k++) {
                        int xx = horizontal ? x + k : x;
                        int yy = horizontal ? y : y + k;
                        if (xx < 0 || xx >= w || yy < 0 || yy >= h) {
                            continue;
                        }
                        int c = pixels[yy * w + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                    out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            int[] swap = pixels;
            pixels = out;
            out = swap;
        }
        Bitmap mutable = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mutable.setPixels(pixels, 0, w, 0, 0, w, h);
        return mutable;
    }
}
