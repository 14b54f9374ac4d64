package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A view that takes the picture of a ZyImageLoader request in its own way.
 */
public abstract class BitmapCustomViewTarget<T extends View> {

    protected final T view;

    public BitmapCustomViewTarget(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    public abstract void onResourceReady(Bitmap bitmap, String url);

    public abstract void onLoadFailed(Drawable errorDrawable, String url);
}
