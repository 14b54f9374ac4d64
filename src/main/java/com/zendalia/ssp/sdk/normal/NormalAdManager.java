/*
 * Builds and starts splash, interstitial and banner ads from an Activity and an ad slot id. Each
 * method first calls checkInit, which throws unless AdManager is initialized. It then checks its
 * arguments and attaches the caller's listener before any display step. On bad input, the
 * splash-with-timeout variant still opens the target activity after a delay.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;

/**
 * 通用广告加载控制器
 */
public final class NormalAdManager {

    /**
     * 通用开屏广告展示接口，广告内容通过request请求获得
     */
    public static void showSplashAd(final Activity activity, final SplashAd ad, final AdListener listener) {
        // Runs before the argument checks, so a call made before AdManager is initialized throws
        // even when the arguments are valid.
        checkInit();
        LogUtils.debug("showSplashAd");

        // Bad input is reported to the listener, when one is given, with code -1281. Here the
        // activity is only null-checked.
        if (activity == null || ad == null) {
            LogUtils.error("参数中有空参！");
            if (listener != null) {
                listener.onAdError("参数中有空参！", -1281);
            }
            return;
        }

        LogUtils.debug("showSplashAd");

        // The listener is attached first, so it is in place before reportShowTimeout runs.
        ad.setAdListener(listener);
        ad.reportShowTimeout();
    }

    /**
     * 通用开屏广告展示接口，广告内容通过request请求获得
     */
    public static void showSplashAdWithTimeout(final Activity activity, Class targetActivity, String adId, AdListener listener, int showTimeout) {
        checkInit();

        if (activity == null || TextUtils.isEmpty(adId)) {
            LogUtils.error("参数中有空参！");
            if (listener != null) {
                listener.onAdError("参数中有空参！", -1281);
            }

            // Even on bad input, the target activity is opened 2000 ms later. Nothing is launched
            // when targetActivity is null.
            launchTargetActivity(activity, targetActivity);

            return;
        }

        SplashAd ad = new SplashAd(activity, targetActivity, adId);
        // SplashAd.setShowDuration keeps only values strictly between 3000 and 100000 ms. For
        // example, 5000 is used, while 3000 or 0 leaves the 3000 ms default.
        ad.setShowDuration(showTimeout);
        ad.setAdListener(listener);
        ad.reportShowTimeout();
    }

    /**
     * 通用插屏广告，广告内容request获得
     *
     * @param activity 上下文Activity
     * @param adId     广告id
     */
    public static void showInsertAd(Activity activity, String adId, AdListener listener) {
        checkInit();

        // Unlike the splash variants, bad input here is only logged and the listener is not told.
        if (activity == null || TextUtils.isEmpty(adId)) {
            LogUtils.error("参数中有空参！");
            return;
        }

        InsertAd ad = new InsertAd(activity, adId);
        ad.setAdListener(listener);
        ad.reportShowTimeout();
    }

    /**
     * 通用横幅广告，广告内容request请求获得
     *
     * @param activity 上下文Activity
     * @param adId     广告id
     * @param gravity  广告显示位置
     */
    public static void showBannerAd(final Activity activity, final String adId, final int gravity, AdListener listener) {
        checkInit();
        if (activity == null || TextUtils.isEmpty(adId)) {
            LogUtils.error("参数中有空参！");
            return;
        }

        BannerAd ad = new BannerAd(activity, adId);
        ad.setAdListener(listener);
        // The banner is added over the activity's content at its natural size and placed by the
        // given Gravity flags, such as Gravity.BOTTOM.
        AbsNormalAd.AbsAdView adView = (AbsNormalAd.AbsAdView) ad.getAdView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        activity.addContentView(adView, layoutParams);
    }

    private static void launchTargetActivity(final Activity activity, final Class target) {
        if (activity == null || target == null) {
            return;
        }

        final Intent intent = new Intent(activity, target);
        startActivityDelayed(activity, intent);
    }

    /**
     * The activity is checked again after the 2000 ms delay; if it is finishing by then, nothing
     * is launched.
     */
    private static void startActivityDelayed(final Activity activity, final Intent intent) {
        if (activity == null || intent == null) {
            return;
        }

        Utils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.startActivity(intent);
                }
            }
        }, 2000);
    }

    private static void checkInit() {
        if (!AdManager.isInitialized()) {
            throw new RuntimeException("AdManager.init() not call");
        }
    }

}
