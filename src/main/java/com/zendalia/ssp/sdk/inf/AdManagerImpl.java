/*
 * Implements AdManager by forwarding each call to static methods of
 * com.zendalia.ssp.sdk.AdManager. Along the way it unwraps SplashAd, NativeAd and SearchAd to
 * their delegates and wraps the native and search listeners. The init overloads register the
 * upgrade listener with DexManager, initialise the SDK, decide whether to start background dex
 * loading, and set the shared fakeAds flag. destroy stops DexManager tasks, unregisters the
 * download receiver and releases threads, but only when the SDK reports itself initialised.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.download.receiver.DownloadReceiver;
import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.core.sdk.CommonAd.CommonAd;
import com.zendalia.ssp.base.core.sdk.CommonAd.CommonChageAd;
import com.zendalia.ssp.base.hotfix.DexManager;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.ReportAdManager;
import com.zendalia.ssp.sdk.listener.AdListener;

import java.util.ArrayList;

/**
 * 广告sdk的一些基本操作实现类
 */
public class AdManagerImpl implements AdManager {
	@Keep
	public AdManagerImpl() {
		LogUtils.debug("AdManagerImpl " + this + " @ "
				+ this.getClass().getClassLoader());
	}

	/**
	 * 初始化方案
	 *
	 * @see AdManager#init(Context, String, boolean)
	 */
	@Override
	public boolean init(Context ctx, String appID) {
		LogUtils.info("AdManagerImpl.init app_id:" + appID);
		// Delegates with isTest set to false.
		return this.init(ctx, appID, false);
	}

	/**
	 * 初始化实现方案
	 *
	 * @see AdManager#init(Context, String, boolean)
	 */
	@Override
	public boolean init(Context ctx, String appID, boolean isTest) {
		LogUtils.info("AdManagerImpl.init app_id:" + appID + ",isDebug: " + isTest);
		// Passes whatever upgradeListener holds at this moment, so setUpgradeListener has to be
		// called before init.
		DexManager.getInstance(ctx).setAdUpgradeListener(upgradeListener);
		boolean isReady = com.zendalia.ssp.sdk.AdManager.initWithDebugFlag(ctx, appID, isTest);
		// This overload starts background loading unconditionally, unlike the overloads that take
		// a netType.
		com.zendalia.ssp.sdk.AdManager.loadDexInBackground(ctx);
		// True only for the exact app id "fakeads"; calling equals on the literal also makes a
		// null appID give false.
		fakeAds = "fakeads".equals(appID);
		return isReady;
	}

	/**
	 * 初始化实现方案
	 *
	 * @see AdManager#init(Context, String, boolean)
	 */
	@Override
	public boolean init(Context ctx, String appID, boolean isTest,
			String channel, int netType) {
		LogUtils.info("AdManagerImpl.init app_id:" + appID + ",isDebug: " + isTest);
		DexManager.getInstance(ctx).setAdUpgradeListener(upgradeListener);
		boolean isReady = com.zendalia.ssp.sdk.AdManager.initSdk(ctx, appID, isTest, channel,
				netType);
		// A netType of 0 skips background loading; any other value, such as the 2 that
		// AdInfFactory.attach passes, starts it.
		if (netType != 0) {
			com.zendalia.ssp.sdk.AdManager.loadDexInBackground(ctx);
		}
		fakeAds = "fakeads".equals(appID);
		return isReady;
	}

	/**
	 * 初始化 sdk实现方案
	 *
	 * @see AdManager#init(Context, String, boolean)
	 */
	@Override
	public boolean init(Context ctx, String appID, boolean isTest,
			String channel, int netType, boolean isUpdateLimit) {
		LogUtils.info("AdManagerImpl.init app_id:" + appID + ",isDebug: " + isTest
				+ ",isUpdateLimit:" + isUpdateLimit);
		DexManager.getInstance(ctx).setAdUpgradeListener(upgradeListener);
		boolean isReady = com.zendalia.ssp.sdk.AdManager.initSdk(ctx, appID, isTest, channel,
				netType);
		if (netType != 0) {
			// 如果关闭更新时间频率限制，isupdate直接返回true,否则根据频率再决定选择策略
			boolean isupdate = true;
			// Trace: with isUpdateLimit false, isupdate stays true and loading starts; with true,
			// loading only starts when Utils.isUpdateTime returns true.
			if (isUpdateLimit) {
				isupdate = Utils.isUpdateTime();
				LogUtils.info("AdManagerImpl.init isupdateTime:" + isupdate);
			}
			LogUtils.info("AdManagerImpl.init isupdate:" + isupdate
					+ ",isUpdateLimit:" + isUpdateLimit);
			if (isupdate) {
				com.zendalia.ssp.sdk.AdManager.loadDexInBackground(ctx);
			}
		}
		fakeAds = "fakeads".equals(appID);
		return isReady;
	}

	@Override
	public void destroy() {
		LogUtils.debug("AdManagerImpl.onDestroy " + this + " @ "
				+ this.getClass().getClassLoader());
		// Guarded by isReady, so calling destroy before a successful init does nothing.
		if (isReady()) {
			DexManager.getInstance(Utils.getContext()).stopTasks();
			// Unregister failures are printed and ignored, so ThreadManager.releaseAll still runs.
			try {
				DownloadReceiver.unregister(Utils.getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ThreadManager.releaseAll();
		}

	}

	private AdUpgradeListener upgradeListener;

	/**
	 * Static and package-visible, so it is shared by every instance loaded by this class loader;
	 * the most recent init call decides its value.
	 */
	static boolean fakeAds;

	@Override
	public void showSplashAd(Activity activity,
			com.zendalia.ssp.sdk.inf.SplashAd splashAd) {
		// Casts the delegate, so a SplashAd whose delegate is not a normal.SplashAd throws
		// ClassCastException.
		com.zendalia.ssp.sdk.AdManager.showSplashAd(activity,
				(com.zendalia.ssp.sdk.normal.SplashAd) splashAd.getDelegate());
	}

	@Override
	public void showSplashAd(Activity activity,
			com.zendalia.ssp.sdk.inf.SplashAd splashAd,
			com.zendalia.ssp.sdk.listener.AdListener splashListener) {
		com.zendalia.ssp.sdk.AdManager.showSplashAdWithListener(activity,
				(com.zendalia.ssp.sdk.normal.SplashAd) splashAd.getDelegate(),
				splashListener);
	}

	@Override
	public void openAd(final Activity activity, final Class cls,
			final String adSlot) {
		com.zendalia.ssp.sdk.AdManager.loadAdByClass(activity, cls, adSlot);
	}

	@Override
	public void openAd(final Activity activity, final Class cls,
			final String adSlot, final AdListener listener) {
		com.zendalia.ssp.sdk.AdManager.loadAdByClassWithListener(activity, cls, adSlot, listener);
	}

	@Override
	public void openAd(final Activity activity, final Class cls,
			final String adSlot, final AdListener listener, int easyPower) {
		com.zendalia.ssp.sdk.AdManager.loadAdByClassWithListenerAt(activity, cls, adSlot, listener,
				easyPower);
	}

	@Override
	public void showInsertAd(final Activity activity, final String adSlot) {
		com.zendalia.ssp.sdk.AdManager.loadAd(activity, adSlot);
	}

	@Override
	public void showInsertAd(final Activity activity, final String adSlot,
			final AdListener listener) {
		com.zendalia.ssp.sdk.AdManager.loadAdWithListener(activity, adSlot, listener);
	}

	@Override
	public void showInsertAd(final Activity activity, final String adSlot,
			int easyPower) {
		com.zendalia.ssp.sdk.AdManager.loadAdWithType(activity, adSlot, easyPower);
	}

	@Override
	public void showInsertAd(final Activity activity, final String adSlot,
			final int easyPower, final AdListener listener) {
		com.zendalia.ssp.sdk.AdManager.loadAdWithTypeAndListener(activity, adSlot, easyPower,
				listener);
	}

	@Override
	public void loadNativeAd(final NativeAd nativeAD,
			final NativeAdListener listener) {
		// The caller's listener is wrapped in NativeAdImpl's adapter before it is bound to the
		// unwrapped delegate.
		com.zendalia.ssp.sdk.AdManager.bindNativeAdListener(
				(com.zendalia.ssp.sdk.normal.NativeAd) nativeAD.getDelegate(),
				new NativeAdImpl.NativeAdListenerWrapper(listener));
	}

	@Override
	public void loadSearchAd(final SearchAd searchAD,
			final SearchAdListener listener) {
		com.zendalia.ssp.sdk.AdManager.bindSearchAdListener(
				(com.zendalia.ssp.sdk.normal.SearchAd) searchAD.getDelegate(),
				new SearchAdImpl.SearchAdListenerWrapper(listener));
	}

	@Override
	public boolean isReady() {
		// Reports the static SDK state, not anything held by this instance.
		return com.zendalia.ssp.sdk.AdManager.isInitialized();
	}

	@Override
	public void clearAll() {
		// Calls the static SDK destroy directly, without the isReady guard and the cleanup steps
		// that destroy() performs.
		com.zendalia.ssp.sdk.AdManager.destroy();
	}

	@Override
	public void reset() {
		com.zendalia.ssp.sdk.AdManager.assertOnlineEnvironment();
	}

	@Override
	public ArrayList<CommonAd> getCommonAds(String adSolt) {
		return com.zendalia.ssp.sdk.AdManager.parseAdList(adSolt);
	}

	@Override
	public CommonAd getAd(String adSolt) {
		return com.zendalia.ssp.sdk.AdManager.parseReportAd(adSolt);
	}

	@Override
	public CommonAd getCommonAd(String adSolt) {
		return com.zendalia.ssp.sdk.AdManager.getCommonAd(adSolt);
	}

	@Override
	public void setChannel(String channel) {
		// Writes a global Config field, so the value applies to every caller, not just this
		// instance.
		Config.sdkChannel = channel;
	}

	@Override
	public void setUpgradeListener(AdUpgradeListener adUpgradeListener) {
		this.upgradeListener = adUpgradeListener;
	}

	@Override
	public AdShareClickListener getShareClickListener() {
		return com.zendalia.ssp.sdk.AdManager.getShareClickListener();
	}

	@Override
	public void setShareClickListener(AdShareClickListener adShareClickListener) {
		com.zendalia.ssp.sdk.AdManager.setShareClickListener(adShareClickListener);
	}

	@Override
	public CommonChageAd getReportManager() {
		// Returns a new ReportAdManager on every call; nothing is cached.
		return new ReportAdManager();
	}
}
