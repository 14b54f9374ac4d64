/*
 * Banner contract: set listeners and a ratio, fetch the view with getView, then pass that view
 * back to destroy or setCloseBtnVisible2, which act on the given view.
 */
package com.zendalia.ssp.sdk.inf;

import android.support.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.sdk.listener.AdListener;

@Keep
public interface BannerAd {

    void setShareClickListener(AdShareClickListener shareClickListener);

    void setAdListener(AdListener adListener);

    void setRatio(Double ratio);

    View getView();

    void destroy(View bannerAdView);

    void setCloseBtnVisible2(View bannerAdView, boolean visible);

    Object getAd();
}
