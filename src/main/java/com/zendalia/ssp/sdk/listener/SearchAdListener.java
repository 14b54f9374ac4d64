/*
 * Callback for normal search ads, giving the loaded responses or an error with its code.
 */
package com.zendalia.ssp.sdk.listener;

import com.zendalia.ssp.sdk.normal.SearchAd;

import java.util.List;

public interface SearchAdListener {

    void onAdReach(List<SearchAd.SearcheResponse> nrs);

    void onAdError(String error, int resultCode);
}
