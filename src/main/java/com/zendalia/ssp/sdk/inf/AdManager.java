/*
 * Declares what the host app can call on the ad SDK once AdInfFactory has built an implementation
 * from the module: initialisation, showing splash and interstitial ads, loading native and search
 * ads, and reading ad data. AdInfFactory calls setUpgradeListener first and then the six-argument
 * init, in that order, before handing the object out.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.core.sdk.CommonAd.CommonAd;
import com.zendalia.ssp.base.core.sdk.CommonAd.CommonChageAd;
import com.zendalia.ssp.sdk.listener.AdListener;

import java.util.ArrayList;

@Keep
public interface AdManager {

	/**
	 * The overloads add a test flag, a channel, a network type and an update-limit flag;
	 * AdManagerImpl applies different background-loading rules to each.
	 */
	public boolean init(Context ctx, String appID);

	public boolean init(Context ctx, String appID, boolean isTest);

	public boolean init(Context ctx, String appID, boolean isTest,
                        String channel, int netType);

	public boolean init(Context ctx, String appID, boolean isTest,
                        String channel, int netType, boolean isUpdateLimit);

	/**
	 * AdInfFactory calls this on the old instance just before replacing it after an upgrade.
	 */
	public void destroy();

	public void setShareClickListener(
			AdShareClickListener adShareClickListener);

	public AdShareClickListener getShareClickListener();

	public void showSplashAd(Activity activity, SplashAd splash);

	public void showSplashAd(Activity activity, SplashAd splash,
			AdListener splashListener);

	public void openAd(Activity pActivity, Class adClass, String adSolt);

	public void openAd(Activity pActivity, Class adClass, String adSolt,
			AdListener listener);

	public void openAd(Activity pActivity, Class adClass, String adSolt,
			AdListener listener, int showPrice);

	public void showInsertAd(final Activity activity, final String adSolt);

	public void showInsertAd(final Activity activity, final String adSolt,
			AdListener listener);

	public void showInsertAd(final Activity activity, final String adSolt,
			int showPrice);

	public void showInsertAd(final Activity activity, final String adSolt,
			int showPrice, AdListener listener);

	public void loadNativeAd(final NativeAd nativeAD,
			final NativeAdListener listener);

	public void loadSearchAd(final SearchAd searchAD,
			final SearchAdListener listener);

	public void clearAll();

	public boolean isReady();

	public void reset();

	public ArrayList<CommonAd> getCommonAds(String adSolt);

	public CommonAd getCommonAd(String adSolt);

	public CommonAd getAd(String adSolt);

	public void setChannel(String channel);

	/**
	 * Must be set before init, because AdManagerImpl passes this listener on during init.
	 */
	public void setUpgradeListener(AdUpgradeListener adUpgradeListener);

	public CommonChageAd getReportManager();

}
