package com.torbedor.iReader.ad;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Notes the splash ads shown and how the ad screen was started.
 */
public class AdSplashHelper {
    public static final String KEY_LAST_SHOWN = "splash_ad_last_shown";
    public static final String KEY_SHOWN_COUNT = "splash_ad_shown_count";

    public static void onAdShown() {
        SPHelperTemp.getInstance().setLong(KEY_LAST_SHOWN, System.currentTimeMillis());
        SPHelperTemp.getInstance().setInt(KEY_SHOWN_COUNT, SPHelperTemp.getInstance().getInt(KEY_SHOWN_COUNT, 0) + 1);
    }

    /** Whether third-party splash ads were allowed and loaded when the ad screen started. */
    public static void recordAdLaunch(boolean enableThirdAd, boolean loadThirdAd) {
        SPHelperTemp.getInstance().setBoolean("splash_ad_third_enabled", enableThirdAd);
        SPHelperTemp.getInstance().setBoolean("splash_ad_third_loaded", loadThirdAd);
    }
}
