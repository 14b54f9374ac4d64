/*
 * Receives wrapped search ad results, or an error message with its code.
 */
package com.zendalia.ssp.sdk.inf;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public interface SearchAdListener {
    void onAdReach(List<SearchAd.SearcheResponse> ads);

    void onAdError(String msg, int errorCode);
}
