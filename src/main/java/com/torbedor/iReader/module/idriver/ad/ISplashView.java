package com.torbedor.iReader.module.idriver.ad;

import android.content.Intent;

/**
 * The splash ad view of the welcome screen.
 */
public interface ISplashView {
    void initAdManager();

    /** false when no ad will be shown, so the welcome screen goes on by itself. */
    boolean loadAd();

    void setAdTimeout(long adTimeout);

    void cancelAdlistener();

    boolean isClickedAdv();

    boolean isEnterAd();

    /** Where a click on the ad leads, null for nowhere. */
    Intent getIntent();

    void startNightAnim();

    /** Shown while the first run prepares; views without a loading state ignore it. */
    default void showLoading() {
    }

    default void hideLoading() {
    }
}
