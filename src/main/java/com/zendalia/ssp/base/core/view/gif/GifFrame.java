package com.zendalia.ssp.base.core.view.gif;

import android.graphics.Bitmap;

/**
 * One frame of a gif and how long it shows, in ms.
 */
public class GifFrame {
    public Bitmap image;
    public int delay;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
