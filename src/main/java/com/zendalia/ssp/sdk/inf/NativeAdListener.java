/*
 * Receives either the loaded native responses or a failure reason and code.
 */
package com.zendalia.ssp.sdk.inf;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public interface NativeAdListener {


    void onNativeAdsLoaded(List<NativeAd.NativeResponse> nativeResponse);

    void onAdError(String reason, int errorCode);
}
