package app.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses the bitmaps of rendered notebook pages, which all have a few sizes, instead of making a
 * new one for each page.
 */
public class BitmapPool {
    private static final int MAX_POOLED = 4;
    private static final List<Bitmap> sPool = new ArrayList<Bitmap>();

    /**
     * A bitmap of the size and config, from the pool when one fits; erase clears a reused one.
     */
    public static synchronized Bitmap obtain(int width, int height, Bitmap.Config config, boolean erase) {
        for (int i = 0; i < sPool.size(); i++) {
            Bitmap bitmap = sPool.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                sPool.remove(i);
                if (erase) {
                    bitmap.eraseColor(0);
                }
                return bitmap;
            }
        }
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }

    /**
     * Gives a bitmap back for reuse; beyond the pool's size it is freed.
     */
    public static synchronized void recycle(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || sPool.contains(bitmap)) {
            return;
        }
        if (sPool.size() < MAX_POOLED && bitmap.isMutable()) {
            sPool.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }

    public static synchronized void releaseAll() {
        for (Bitmap bitmap : sPool) {
            bitmap.recycle();
        }
        sPool.clear();
    }
}
