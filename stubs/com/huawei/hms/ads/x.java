// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import com.huawei.openalliance.ad.inter.data.ImageInfo;

public class x extends ColorDrawable {
    private final ImageInfo mImageInfo;
    private String mCacheKey;

    public x(ImageInfo imageInfo) {
        super(Color.TRANSPARENT);
        mImageInfo = imageInfo;
    }

    /** Sets the cache key of the image this drawable stands for. */
    public void Code(String cacheKey) {
        mCacheKey = cacheKey;
    }

    @Override
    public int getIntrinsicWidth() {
        return mImageInfo == null ? -1 : mImageInfo.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mImageInfo == null ? -1 : mImageInfo.getHeight();
    }
}
