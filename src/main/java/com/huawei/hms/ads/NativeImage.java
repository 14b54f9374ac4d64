package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Native image backed by an image asset.
 */
public class NativeImage implements com.huawei.hms.ads.nativead.d {
    /**
     * Image asset.
     */
    public h image;

    public float ratio;

    /**
     * Creates a <code>NativeImage</code> object.
     */
    public NativeImage() {
        image = new ImageAsset();
    }

    /**
     * Creates an <code>NativeImage</code> object.
     * @param asset asset
     */
    public NativeImage(h asset) {
        image = asset;
        // The asset must be non-null. Its ratio is read only once, here.
        ratio = (float) asset.I();
    }

    @Override
    public Drawable V() {
        // A null image yields no drawable.
        return image == null ? null : image.Code();
    }

    @Override
    public float Code() {
        return ratio;
    }

    /**
     * True only when the image and its URI exist and the URI string equals pic exactly. A null pic
     * never matches.
     */
    public boolean matches(String pic) {
        if (image != null) {
            Uri uri = image.V();
            if (uri != null) {
                return TextUtils.equals(pic, uri.toString());
            }
        }
        return false;
    }
}
