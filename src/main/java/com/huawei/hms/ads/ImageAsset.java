package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.ImageInfo;

import java.lang.ref.WeakReference;

/**
 * Image asset.
 */
public class ImageAsset extends h {

    /**
     * Log tag.
     */
    public static final String TAG = "ac";

    /**
     * Image information.
     */
    public ImageInfo imageInfo;

    /**
     * Image uri.
     */
    public Uri uri;

    /**
     * Whether the image is local; no drawable is provided when set.
     */
    public boolean local;

    /**
     * Image width.
     */
    public int width;

    /**
     * Image height.
     */
    public int height;

    /**
     * Drawable.
     */
    public WeakReference<Drawable> drawableRef;

    /**
     * Pic url cache key.
     */
    public String cacheKey;

    /**
     * Image ratio.
     */
    public double ratio;

    /**
     * Creates a <code>ImageAsset</code> object.
     */
    public ImageAsset() {
    }

    /**
     * Creates an <code>ImageAsset</code> object.
     *
     * @param imageInfo imageInfo
     * @param local whether the image is local
     */
    public ImageAsset(ImageInfo imageInfo, boolean local) {
        // A null imageInfo leaves uri null and width, height and ratio at 0.
        this.imageInfo = imageInfo;
        this.local = local;
        if (imageInfo != null) {
            // An empty or missing URL leaves uri null, so V() then returns null.
            if (!TextUtils.isEmpty(imageInfo.getUrl())) {
                this.uri = Uri.parse(imageInfo.getUrl());
            }
            this.width = imageInfo.getWidth();
            this.height = imageInfo.getHeight();
            // Guarding on height keeps a zero or negative height from producing Infinity or NaN.
            // The ratio then stays 0, which I() reports as unknown.
            if (this.height > 0) {
                // Widening to double before dividing avoids integer division. For example, 1920 /
                // 1080 gives 1.777…, not 1.
                this.ratio = (double) this.width * 1.0 / this.height;
            }
        }
    }

    /**
     * Retrieves the width of the image.
     *
     * @return The width of the image.
     */
    @Override
    public int Z() {
        return width;
    }

    /**
     * Retrieves the height of the image.
     *
     * @return The height of the image.
     */
    @Override
    public int B() {
        return height;
    }

    /**
     * Obtains the image resource.
     *
     * @return An image resource.
     */
    @Override
    public Drawable Code() {
        // Local images never provide a drawable.
        if (!local) {
            Drawable drawable = null;
            if (drawableRef != null) {
                drawable = drawableRef.get();
            }
            // The weakly held drawable may already be collected. When it is, a new x is built from
            // imageInfo and cacheKey on each call.
            if (drawable != null) {
                return drawable;
            }
            x drawable1 = new x(imageInfo);
            drawable1.Code(cacheKey);
            return drawable1;
        } else {
            return null;
        }
    }

    /**
     * Sets a drawable.
     *
     * @param drawable A drawable
     */
    public void setDrawable(Drawable drawable) {
        // Held weakly so this asset does not keep the drawable alive. Code() falls back once it is
        // collected.
        drawableRef = new WeakReference<>(drawable);
    }

    /**
     * Sets the image cache key.
     *
     * @param key The image cache key.
     */
    public void setCacheKey(String key) {
        this.cacheKey = key;
    }

    /**
     * Used to retrieve the URI of an image.
     *
     * @return The image URI.
     */
    @Override
    public Uri V() {
        return uri;
    }

    /**
     * Obtains the width-to-height ratio of the image.
     *
     * @return Returns 0 if width-to-height ratio of the image cannot be obtained. Otherwise, returns
     *     the width-to-height ratio of the image.
     */
    @Override
    public double I() {
        return ratio;
    }
}
