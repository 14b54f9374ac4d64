/*
 * Hands out the ad SDK's public interfaces by asking a ModuleManager to build each one from the
 * "ssp" module, so callers only ever hold interface types. A single process-wide instance keeps
 * the settings given to attachFull and reuses them when it lazily builds the AdManager. attach
 * must run before getAdManager, getAdUtils or any create method, because each of them dereferences
 * moduleManager, which stays null until then. When the AdManager reports an upgrade, the factory
 * installs the new module version. It then posts to its Handler to drop the cached AdManager and
 * AdUtils, restart the lock-screen manager, build and initialise a fresh AdManager, and tell the
 * update listener.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.zendalia.ssp.base.core.sdk.LockAdManager;
import com.zendalia.ssp.base.hotfix.ModuleManager;
import com.zendalia.ssp.base.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 对外暴露的广告sdk 接口工厂类
 */
public class AdInfFactory {
	/**
	 * Built lazily in getInstance; that method is synchronized, so concurrent first calls still
	 * share one object.
	 */
	private static AdInfFactory instance;
	// module名字
	public static String ssp = "ssp";
	// module管理类
	private ModuleManager moduleManager;
	// 上下文
	private Context context;

	/**
	 * Cached until invalidateAdInf destroys it and clears the field; the next getAdManager call
	 * builds and initialises a new one.
	 */
	private AdManager adManager;
	/**
	 * Only cleared on upgrade, so the next getAdUtils asks the reloaded module for a fresh
	 * implementation.
	 */
	private AdUtils adUtils;
	/**
	 * Built on the first getLockAdManager call and kept across upgrades; invalidateAdInf restarts
	 * it rather than replacing it.
	 */
	private LockAdManager lockAdManager;

	/**
	 * These settings are saved once by attachFull and only used when getAdManager builds an
	 * AdManager, as the arguments of its six-argument init.
	 */
	private String appId;

	private boolean isDebug;
	private boolean isUpdateLimit = false;// 默认不使用更新频率限制
	private String channel;
	private int netType;

	/**
	 * Created in attachFull on the attaching thread's Looper; upgrade callbacks post to it so the
	 * rebuild and the listener call run on that thread.
	 */
	private Handler handler;
	/**
	 * May stay null; when set, it receives the new version after each upgrade rebuild.
	 */
	private AdInterfaceUpdateListener updateListener;

	// 构造方法私有化
	private AdInfFactory() {
	}

	// 获取实例
	@Keep
	public synchronized static AdInfFactory getInstance() {
		if (instance == null) {
			instance = new AdInfFactory();
			LogUtils.debug("AdInfFactory.getInstance: created new AdInfFactory ");
		}
		return instance;
	}

	/**
	 * 设置网络类型
	 *
	 * @param netType
	 */
	@Keep
	public void setNetType(int netType) {
		// Only affects an AdManager built after this call; one that already exists keeps the
		// network type it was initialised with.
		this.netType = netType;
		LogUtils.e("AdInfFactory.getInstance: setmNetType " + " netType:" + netType);
		// Also pushes the value to the lock-screen manager, building that manager first if it does
		// not exist yet.
		getLockAdManager().setNetType(netType);
	}


	/**
	 * 初始化AdInfFactory
	 */
	@Keep
	public void attach(Context context, String appId, boolean isDebug) {
		// Uses an empty channel, network type 2 and no update limit.
		this.attachFull(context, appId, isDebug, "", 2, false);
	}

	@Keep
	public void attachWithUpdateLimit(Context context, String appId,
									  boolean isDebug, boolean isUpdateLimit) {
		// Same defaults as attach, but lets the caller turn on the update-frequency limit that
		// AdManagerImpl checks before background loading.
		this.attachFull(context, appId, isDebug, "", 2, isUpdateLimit);
	}

	@Keep
	public void attachWithNetType(Context context, String appId,
								  boolean isDebug, int netType) {
		LogUtils.info("AdInfFactory.attach: netType: " + netType);
		// Keeps the empty channel and no update limit, but takes the network type from the caller;
		// AdManagerImpl skips background loading when it is 0.
		this.attachFull(context, appId, isDebug, "", netType, false);
	}

	@Keep
	public void attachFull(Context context, String appId, boolean isDebug,
						   String channel, int netType, boolean isUpdateLimit) {
		LogUtils.info("AdInfFactory.attach: mContext " + this.context);
		// Only the first call with a non-null context takes effect; later attaches, and any with a
		// null context, leave the stored settings and module manager untouched. The application
		// context is kept so that the singleton does not hold on to an Activity.
		if (this.context == null && context != null) {
			this.context = context.getApplicationContext();
			this.appId = appId;
			this.isDebug = isDebug;
			this.isUpdateLimit = isUpdateLimit;
			this.channel = channel;
			this.netType = netType;
			// The no-argument Handler binds to the current thread's Looper and throws if there is
			// none, so attach has to run on a Looper thread such as the main thread.
			handler = new Handler();
			moduleManager = new ModuleManager(context);
			LogUtils.info("AdInfFactory.attach: created new ModuleManager "
					+ moduleManager);
			// Nested types are written with '$', the binary-name form; this list is registered for
			// the "ssp" module before any interface is requested from it.
			String[] classNames = { "com.zendalia.ssp.sdk.inf.AdManager",
					"com.zendalia.ssp.sdk.inf.AdUpgradeListener",
					"com.zendalia.ssp.sdk.inf.AdUtils",
					"com.zendalia.ssp.sdk.inf.AdUtils$NetEnvironment",
					"com.zendalia.ssp.sdk.inf.SplashAd",
					"com.zendalia.ssp.sdk.inf.InsertAd",
					"com.zendalia.ssp.sdk.inf.BannerAd",
					"com.zendalia.ssp.sdk.inf.NativeAd",
					"com.zendalia.ssp.sdk.inf.NativeAd$NativeResponse",
					"com.zendalia.ssp.sdk.inf.NativeAd$BindDataProxy",
					"com.zendalia.ssp.sdk.inf.NativeAdListener",
					"com.zendalia.ssp.sdk.inf.SearchAd",
					"com.zendalia.ssp.sdk.inf.SearchAd$SearcheResponse",
					"com.zendalia.ssp.sdk.inf.SearchAd$BindDataProxy",
					"com.zendalia.ssp.sdk.inf.SearchAdListener",
					"com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener",
					"com.zendalia.ssp.base.core.sdk.CommonAd.CommonAd",
					"com.zendalia.ssp.base.core.request.ad.listener.IGetDownLoadUrlListener",
					"com.zendalia.ssp.sdk.listener.AdListener",
					"com.zendalia.ssp.sdk.inf.LockScreenAd",
					"com.zendalia.ssp.sdk.inf.LockScreenAdListener",
					"com.zendalia.ssp.sdk.inf.LockScreenAd$LockScreenResponse",

			};
			moduleManager.setExcludedClasses("ssp", classNames);
		}
	}

	/**
	 * 初始化sdk 更新监听
	 *
	 * @param adInterfaceUpdateListener
	 */
	@Keep
	public void setUpdateListener(
			AdInterfaceUpdateListener adInterfaceUpdateListener) {
		this.updateListener = adInterfaceUpdateListener;
	}

	/**
	 * Runs on the handler after a module install. It destroys the current AdManager and drops
	 * AdUtils. It then clears started before startAd so the lock-screen manager restarts. Finally
	 * it calls getAdManager, which builds a new instance and attaches a fresh upgrade listener to
	 * it.
	 */
	private void invalidateAdInf() {
		if (adManager != null) {
			LogUtils.debug("AdInfFactory.invalidateAdInf: destroy old AdManager "
					+ adManager);
			adManager.destroy();
			adManager = null;
		}
		if (adUtils != null) {
			adUtils = null;
		}
		if (lockAdManager != null) {
			lockAdManager.started = false;
			lockAdManager.startAd();
		}
		this.getAdManager();// 重新创建AdManager
	}

	@Keep
	public LockAdManager getLockAdManager() {
		// Built lazily with the stored application context, so a call before attach passes null.
		if (lockAdManager != null) {
			return lockAdManager;
		}
		lockAdManager = new LockAdManager(context);
		return lockAdManager;
	}

	@Keep
	public interface AdInterfaceUpdateListener {
		public void onUpdate(final String newVersion);
	}

	/**
	 * 获取广告管理器
	 *
	 * @return AdManager
	 */
	@Keep
	public AdManager getAdManager() {
		LogUtils.info("AdInfFactory.getAdManager: created new AdManager ");
		// The upgrade listener is attached before init because AdManagerImpl's init hands its
		// upgradeListener field to DexManager; a listener set afterwards would not be passed
		// there.
		if (adManager == null) {
			LogUtils.info("AdInfFactory.getAdManager: mMM " + moduleManager);
			// Null type and value arrays are passed, unlike in the create methods, so no arguments
			// are supplied.
			adManager = moduleManager.getInterface(ssp, AdManager.class, null,
					null, null);
			LogUtils.info("AdInfFactory.getAdManager: created new AdManager "
					+ adManager + " @ "
					+ (adManager != null ? adManager.getClass().getClassLoader() : null));
			// If the module yields null, nothing is initialised and null is returned; the next
			// call tries again, because the field is still null.
			if (adManager != null) {
				adManager.setUpgradeListener(new AdUpgradeListener() {

					@Override
					public void onUpgrade(final String module,
                                          final String version) {
						LogUtils.debug("AdInfFactory.upgradeAvailable: install module "
								+ module + " " + version);
						// The install runs on the callback's thread; only the rebuild and the
						// listener notification are posted to the handler.
						moduleManager.installModule(ssp, version, module, null,
								false);
						handler.post(new Runnable() {

							@Override
							public void run() {
								invalidateAdInf();
								if (updateListener != null) {
									updateListener.onUpdate(version);
								}
							}
						});
					}
				});
				// Example: after attach(ctx, "id", true), this becomes init(applicationContext,
				// "id", true, "", 2, false).
				adManager.init(context, appId, isDebug, channel,
						netType, isUpdateLimit);
			}
		}
		LogUtils.info("getAdManager: " + adManager + " @ "
				+ (adManager != null ? adManager.getClass().getClassLoader() : null));
		return adManager;
	}

	/**
	 * 获取广告工具类
	 *
	 * @return AdUtils
	 */
	@Keep
	public AdUtils getAdUtils() {
		// Built once and reused; unlike getAdManager, no init call is made on it.
		if (adUtils == null) {
			adUtils = moduleManager.getInterface(ssp, AdUtils.class, null,
					null, null);
			LogUtils.debug("AdInfFactory.getAdUtils: created new AdUtils "
					+ adUtils + " @ " + (adUtils != null ? adUtils.getClass().getClassLoader() : null));
		}
		return adUtils;
	}

	/**
	 * 获取开屏广告
	 *
	 * @return SplashAd
	 */
	@Keep
	public SplashAd createSplashAd(Activity activity, Class clz, String adSlotID) {
		LogUtils.debug("AdInfFactory.createSplashAd adSlotId:" + adSlotID);
		// The type array and value array passed to getInterface line up by position, so both must
		// change together; the factory keeps no reference to the returned ad.
		SplashAd ad = moduleManager.getInterface(ssp, SplashAd.class, null,
				new Class[] { Activity.class, Class.class, String.class },
				new Object[] { activity, clz, adSlotID });
		LogUtils.debug("AdInfFactory.createSplashAd: created " + ad);
		return ad;
	}

	@Keep
	public SplashAd createSplashAd(String adSlotID) {
		LogUtils.debug("AdInfFactory.createSplashAd adSlotId:" + adSlotID);
		// Single-argument variant: only the slot id is supplied, with no Activity or target class.
		SplashAd ad = moduleManager.getInterface(ssp, SplashAd.class, null,
				new Class[] { String.class }, new Object[] { adSlotID });
		LogUtils.debug("AdInfFactory.createSplashAd: created " + ad);
		return ad;
	}

	/**
	 * 获取插屏广告
	 *
	 * @return InsertAd
	 */
	@Keep
	public InsertAd createInsertAd(Activity activity, String adSlotID) {
		LogUtils.debug("AdInfFactory.createInsertAd adSlotId:" + adSlotID);
		InsertAd ad = moduleManager.getInterface(ssp, InsertAd.class, null,
				new Class[] { Activity.class, String.class }, new Object[] {
						activity, adSlotID });
		LogUtils.debug("AdInfFactory.createInsertAd: created " + ad);
		return ad;
	}

	/**
	 * 获取锁屏广告
	 *
	 * @return LockScreenAd
	 */
	@Keep
	public LockScreenAd createLockScreenAd(String adSlotId) {
		LogUtils.info("AdInfFactory.createInsertAd adSlotId:" + adSlotId
				+ ",this:" + this.getClass().getClassLoader());
		// Like the splash variant, this passes only the slot id and returns whatever getInterface
		// yields, possibly null.
		LockScreenAd ad = moduleManager.getInterface(ssp, LockScreenAd.class,
				null, new Class[] { String.class }, new Object[] { adSlotId });
		LogUtils.debug("AdInfFactory.createInsertAd: created " + ad);
		return ad;
	}

	/**
	 * 获取横幅/浮窗广告
	 *
	 * @return BannerAd
	 */
	@Keep
	public BannerAd createBannerAd(Activity activity, String adSlotID) {
		LogUtils.debug("AdInfFactory.createBannerAd " + activity + ", " + adSlotID);
		BannerAd ad = moduleManager.getInterface(ssp, BannerAd.class, null,
				new Class[] { Activity.class, String.class }, new Object[] {
						activity, adSlotID });
		LogUtils.debug("AdInfFactory.createBannerAd: created " + ad);
		return ad;
	}

	@Keep
	public BannerAd createBannerAd(Activity activity, String adSlotID,
								   boolean easyPower) {
		LogUtils.debug("AdInfFactory.createBannerAd " + activity + ", " + adSlotID
				+ ", " + easyPower);
		// easyPower is boxed into the value array, while its type entry stays the primitive
		// boolean.class.
		BannerAd ad = moduleManager.getInterface(ssp, BannerAd.class, null,
				new Class[] { Activity.class, String.class, boolean.class },
				new Object[] { activity, adSlotID, easyPower });
		LogUtils.debug("AdInfFactory.createBannerAd: created " + ad);
		return ad;
	}

	@Keep
	public BannerAd createBannerAd(Activity activity, String adSlotID,
								   boolean easyPower, String adShowStartTime,
								   Map<String, Object> map) {
		LogUtils.debug("AdInfFactory.createBannerAd " + activity + ", " + adSlotID
				+ ", " + easyPower);
		// Starts empty, so a null or empty map, or any exception thrown while building the JSON,
		// sends "" rather than null.
		String strJson = "";
		try {
			if (map != null && map.size() > 0) {
				// Example: a map {"w": 320} becomes the string {"w":320}.
				JSONObject json = new JSONObject(map);
				if (json != null) {
					strJson = json.toString();
					if (strJson == null) {
						strJson = "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null start time is likewise normalised to "" before being passed along.
		if (adShowStartTime == null) {
			adShowStartTime = "";
		}
		BannerAd ad = moduleManager
				.getInterface(
						ssp,
						BannerAd.class,
						null,
						new Class[] { Activity.class, String.class,
								boolean.class, String.class, String.class },
						new Object[] { activity, adSlotID, easyPower,
								adShowStartTime, strJson });
		LogUtils.debug("AdInfFactory.createBannerAd: created " + ad);

		return ad;
	}

	/**
	 * 获取原生广告
	 *
	 * @return NativeAd
	 */
	@Keep
	public NativeAd createNativeAd(Activity activity, String adSlotID) {
		LogUtils.debug("AdInfFactory.createNativeAd " + activity + ", " + adSlotID);
		// Same two-argument shape as the interstitial and banner variants: an Activity followed by
		// the slot id.
		NativeAd ad = moduleManager.getInterface(ssp, NativeAd.class, null,
				new Class[] { Activity.class, String.class }, new Object[] {
						activity, adSlotID });
		LogUtils.debug("AdInfFactory.createNativeAd: created " + ad);
		return ad;
	}

	/**
	 * 获取搜索广告
	 *
	 * @return SearchAd
	 */
	@Keep
	public SearchAd createSearchAd(Activity activity, String searchketword,
								   String adSlotID) {
		LogUtils.debug("AdInfFactory.createSearchAd " + activity + ", "
				+ searchketword + ", " + adSlotID);
		// The keyword comes before the slot id, matching the order of the String.class entries in
		// the type array.
		SearchAd ad = moduleManager.getInterface(ssp, SearchAd.class, null,
				new Class[] { Activity.class, String.class, String.class },
				new Object[] { activity, searchketword, adSlotID });
		LogUtils.debug("AdInfFactory.createSearchAd: created " + ad);
		return ad;
	}

}
