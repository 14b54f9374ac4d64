// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads;

import com.huawei.hms.ads.nativead.NativeAdInternal;
import com.huawei.openalliance.ad.inter.data.INativeAd;

public class NativeAdImpl implements NativeAdInternal {
    private final INativeAd mNativeAd;

    public NativeAdImpl(INativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public INativeAd getNativeAd() {
        return mNativeAd;
    }
}
