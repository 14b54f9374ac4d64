/*
 * Receives the list of loaded native ad responses, or an error with its result code.
 */
package com.zendalia.ssp.sdk.listener;

import com.zendalia.ssp.sdk.normal.NativeAd;

import java.util.List;

public interface NativeAdListener {
	public void onNativeAdsLoaded(List<NativeAd.NativeResponse> nrs);
	public void onAdError(String error, int resultCode);
}
