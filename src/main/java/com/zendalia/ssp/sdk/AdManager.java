/*
 * Static entry point of the ad SDK. initSdk sets the network environment, shared config and
 * ad-request retry count, then hands the slower setup (crash reporting, host request, download
 * receiver and manager) to a single-thread pool. Most public show, load, bind and parse methods
 * first call isInitialized and return early, or return null, when it fails. Loading is delegated
 * to NormalAdManager. The parse methods turn server JSON into Ad objects wrapped as RePortAd and
 * store server-sent switches in SharedPreferences along the way. destroy stops the dex tasks,
 * unregisters the download receiver and releases the thread pools.
 */
package com.zendalia.ssp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.download.DownLoadManager;
import com.zendalia.ssp.base.core.download.receiver.DownloadReceiver;
import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.core.report.exception.ReportExceptionManager;
import com.zendalia.ssp.base.core.report.track.ReportTrackerManager;
import com.zendalia.ssp.base.core.request.ad.RequestAdManager;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.host.RequestIpManager;
import com.zendalia.ssp.base.core.sdk.CommonAd.CommonAd;
import com.zendalia.ssp.base.core.sdk.CommonAd.CommonAdUtil;
import com.zendalia.ssp.base.core.sdk.CommonAd.RePortAd;
import com.zendalia.ssp.base.hotfix.DexManager;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.sdk.listener.SearchAdListener;
import com.zendalia.ssp.sdk.normal.NativeAd;
import com.zendalia.ssp.sdk.normal.NormalAdManager;
import com.zendalia.ssp.sdk.normal.SearchAd;
import com.zendalia.ssp.sdk.normal.SplashAd;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSP广告管理器
 */
public final class AdManager {

  // 分享点击监听
  static AdShareClickListener shareClickListener;

  /**
   * 设置分享点击监听
   *
   * @param clickListener 分享点击监听器
   */
  public static void setShareClickListener(AdShareClickListener clickListener) {
    // Process-wide static slot with no initialization check; passing null clears it.
    shareClickListener = clickListener;
  }

  /**
   * 获取分享点击监听
   *
   * @return 分享点击监听器
   */
  public static AdShareClickListener getShareClickListener() {
    return shareClickListener;
  }

  // 禁止构造函数
  private AdManager() {
    super();
  }

  /**
   * Release environment, empty channel and a retry count of 2, through initWithDebugFlag.
   */
  public static boolean init(Context context, String appKey) {
    return initWithDebugFlag(context, appKey, false);
  }

  // 配置初始化参数
  public static boolean initWithDebugFlag(Context context, String appKey, boolean isDebug) {
    // Uses an empty channel and the same retry count of 2 as init.
    initSdk(context, appKey, isDebug, "", 2);
    return true;
  }

  // 配置初始化参数
  public static boolean initWithChannel(Context context, String appKey, boolean isDebug,
                                        String sdkChannel) {
    initSdk(context, appKey, isDebug, sdkChannel, 2);
    return true;
  }

  /**
   * 初始化SDK
   *
   * @param context         应用上下文
   * @param appKey          ssp分配的key
   * @param isDebug         是否测试环境
   * @param sdkChannel      渠道名
   * @param getAdAcrossTime 获取广告时的重试次数
   * @return 参数是否有效
   */
  public static boolean initSdk(Context context, final String appKey, boolean isDebug,
                                String sdkChannel, int getAdAcrossTime) {
    // A null context or an empty appKey is rejected. Once isInitialized reports true, later calls
    // return at once, so the first successful call's environment, appKey and retry count stay in
    // effect.
    if (context == null || TextUtils.isEmpty(appKey)) {
      return false;
    } else if (isInitialized()) {
      return true;
    }

    // sdk环境配置
    if (isDebug) {
      Config.setNetEnvironment(Config.NetEnvironment.DEBUG);
    } else {
      Config.setNetEnvironment(Config.NetEnvironment.ONLINE);
    }
    // 公共配置信息初始化
    Utils.init(context, isDebug);
    // 开发者appkey
    Config.init(appKey);
    // 渠道号
    Config.setImei(sdkChannel);
    // 设置获取广告时的重试次数
    RequestAdManager.getInstance().maxRetryCount = getAdAcrossTime;

    // 耗时操作放到线程里面去处理
    ThreadManager.getSinglePool().execute(new Runnable() {
      @Override
      public void run() {
        // 后台任务初始化
        startBackgroundServices(context);
      }
    });
    // Returns before startBackgroundServices has run on the pool thread, so ad calls made right
    // after init can run ahead of that setup.
    return true;
  }

  /**
   * 在后台检查热修复更新
   *
   * @param context 应用上下文
   */
  public static void loadDexInBackground(final Context context) {
    // Both checks run in this order on the shared single pool thread. The application context is
    // used, so the passed Activity is not kept by DexManager.
    ThreadManager.getSinglePool().execute(new Runnable() {
      @Override
      public void run() {
        DexManager.getInstance(context.getApplicationContext()).checkDexUpdate();
        DexManager.getInstance(context.getApplicationContext()).checkModuleUpdate();
      }
    });
  }

  /**
   * 初始化所有数据
   */
  private static void startBackgroundServices(Context context) {
    // 崩溃日志网络监听上报
    ReportExceptionManager.getInstance().install();

    // 请求host文件
    RequestIpManager.getInstance().requestHosts();

    // Registered here with the application context and unregistered in destroy.
    DownloadReceiver.register(context.getApplicationContext());
    // The context given to initSdk is wrapped as is, not as its application context.
    DownLoadManager.getInstance(new WeakReference<Context>(context));
  }

  /**************************** 开屏广告展示 ******************************/
  /**
   * 展示开屏广告
   *
   * @param activity 当前activity
   * @param splashAd 开屏广告实体类
   */
  public static void showSplashAd(Activity activity, SplashAd splashAd) {
    if (!isInitialized()) {
      return;
    }

    // Same as showSplashAdWithListener with a null listener.
    NormalAdManager.showSplashAd(activity, splashAd, null);
  }

  /**
   * 展示开屏广告
   *
   * @param activity 当前activity
   * @param splashAd 开屏广告实体类
   * @param listener 广告监听
   */
  public static void showSplashAdWithListener(Activity activity, SplashAd splashAd,
                                              AdListener listener) {
    if (!isInitialized()) {
      return;
    }

    NormalAdManager.showSplashAd(activity, splashAd, listener);
  }

  /**
   * 加载开屏广告
   *
   * @param activity  activity对象
   * @param splashAd  开屏广告对应的View的class对象
   * @param adSlotId  广告ID
   * @param wrapLayId 开屏广告加载的根布局
   */
  public static void loadAdByClassAt(Activity activity, Class splashAd,
                                     String adSlotId, int wrapLayId) {
    // Passes wrapLayId through with no listener.
    loadAdByClassWithListenerAt(activity, splashAd, adSlotId, null, wrapLayId);
  }

  /**
   * 加载开屏广告
   *
   * @param activity 当前activity
   * @param splashAd 开屏广告对应的View的class对象
   * @param adSlotId 广告ID
   */
  public static void loadAdByClass(Activity activity, Class splashAd,
                                   String adSlotId) {
    // Passes -1 as the layout id, the same value loadAdByClassWithListener uses.
    loadAdByClassWithListenerAt(activity, splashAd, adSlotId, null, -1);
  }

  /**
   * 加载开屏广告
   *
   * @param activity 当前activity
   * @param splashAd 开屏广告对应的View的class对象
   * @param adSlotId 广告ID
   * @param listener 广告监听
   */
  public static void loadAdByClassWithListener(Activity activity, Class splashAd,
                                               String adSlotId, AdListener listener) {
    if (!isInitialized()) {
      return;
    }

    NormalAdManager.showSplashAdWithTimeout(activity, splashAd, adSlotId, listener, -1);

  }

  public static void loadAdByClassWithListenerAt(Activity activity, Class splashAd,
                                                 String adSlotId, AdListener listener,
                                                 int wrapLayId) {
    if (!isInitialized()) {
      return;
    }

    NormalAdManager.showSplashAdWithTimeout(activity, splashAd, adSlotId, listener, wrapLayId);

  }

  /************************* 浮标广告展示 ********************************/
  /**
   * 展示浮标广告
   *
   * @param activity 当前activity
   * @param appId    开发者ID
   */
  public static void loadAd(Activity activity, String appId) {
    // Same as loadAdWithListener with a null listener.
    loadAdWithListener(activity, appId, null);

  }

  /**
   * 展示浮标广告
   *
   * @param activity 当前activity
   * @param appId    开发者ID
   * @param listener 广告监听
   */
  public static void loadAdWithListener(Activity activity, String appId, AdListener listener) {
    if (!isInitialized()) {
      return;
    }

    NormalAdManager.showInsertAd(activity, appId, listener);
  }

  /************************************ Banner广告 ********************************************/

  /**
   * 加载横幅广告
   *
   * @param activity    当前activity
   * @param adSlotId    广告ID
   * @param adSize      广告尺寸
   */
  public static void loadAdWithType(Activity activity, String adSlotId,
                                    int adSize) {
    // Same as loadAdWithTypeAndListener with a null listener.
    loadAdWithTypeAndListener(activity, adSlotId, adSize, null);
  }

  /**
   * 加载横幅广告
   *
   * @param activity    当前activity
   * @param adSlotId    广告ID
   * @param adSize      广告尺寸
   * @param listener    广告监听
   */
  public static void loadAdWithTypeAndListener(Activity activity, String adSlotId,
                                               int adSize, AdListener listener) {
    if (!isInitialized()) {
      return;
    }

    NormalAdManager.showBannerAd(activity, adSlotId, adSize, listener);

  }

  /******************************* 原生广告 ************************************************/

  /**
   * 绑定原声广告对象和监听
   *
   * @param ad       原生广告对象
   * @param listener 广告的监听对象
   */
  public static void bindNativeAdListener(NativeAd ad, NativeAdListener listener) {
    if (!isInitialized()) {
      return;
    }
    if (ad != null) {
      // Only attaches the listener; a null ad is ignored without logging.
      ad.setAdListener(listener);
    }
  }

  /******************************* 搜索广告 ****************************************************/
  /**
   * 加载搜索广告
   *
   * @param ad       搜索广告对象
   * @param listener 搜索广告监听对象
   */
  public static void bindSearchAdListener(SearchAd ad, SearchAdListener listener) {
    if (!isInitialized()) {
      return;
    }
    if (ad != null) {
      // Binding here starts the search ad's load at once, with the listener as its callback.
      ad.loadAd(listener);
    }
  }

  /**
   * 销毁数据
   */
  public static void destroy() {
    if (!isInitialized()) {
      return;
    }

    // Relies on the context stored by Utils during init. Order: stop DexManager tasks, unregister
    // the receiver, then release all pools, which also ends any queued background work.
    DexManager.getInstance(Utils.getContext()).stopTasks();
    DownloadReceiver.unregister(Utils.getContext());
    ThreadManager.releaseAll();
  }

  /**
   * 检查SDK是否已初始化
   */
  public static boolean isInitialized() {
    // Both a Utils context and a non-empty Config.sdkChannel are required; otherwise a warning is
    // logged and every guarded method bails out.
    if (Utils.getContext() == null || TextUtils.isEmpty(Config.sdkChannel)) {
      LogUtils.w("未初始化！Utils.getContext()==" + Utils.getContext());
      return false;
    }
    return true;
  }

  /**
   * 断言在线环境
   */
  public static void assertOnlineEnvironment() {
    if (Config.getNetEnvironment() != Config.NetEnvironment.ONLINE) {
      String envError = null;
      envError.toString();
    }
  }
    /*************************广告解析部分******************************/
  /**
   * 获取单一广告
   * data 广告数据
   */
  @SuppressWarnings("CollectionDeclaredAsConcreteClass")
  public static CommonAd parseReportAd(String data) {
    if (!isInitialized()) {
      return null;
    }

    if (Utils.getContext() == null) {
      return null;
    }

    LogUtils.i("data:" + data);
    // Pulls the dataJson query parameter out of data and URL-decodes it as UTF-8, for example
    // %7B%22a%22%3A1%7D becomes {"a":1}, before parsing it as a JSON object.
    String dataBase64 = NetworkUtils.getUrlParam(data, "dataJson");
    LogUtils.i("dataBase64:" + dataBase64);
    String json = null;
    try {
      json = URLDecoder.decode(dataBase64, "UTF-8");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    LogUtils.i("dataJson:" + json);
    if (TextUtils.isEmpty(json)) {
      LogUtils.e("json 为空！");
      return null;
    }
    JSONObject obj = null;
    try {
      obj = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    CommonAd report = null;
    try {
      // Any failure in parseAd or the RePortAd wrapper is printed and yields null rather than a
      // partial ad.
      report = new RePortAd(parseAd(obj));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return report;
  }

  /**
   * 获取广告列表
   * data 广告数据
   */
  @SuppressWarnings("CollectionDeclaredAsConcreteClass")
  public static ArrayList<CommonAd> parseAdList(String data) {
    if (!isInitialized()) {
      return null;
    }

    if (Utils.getContext() == null) {
      return null;
    }

    ArrayList<CommonAd> reports = null;
    try {
      // Returns null on a JSONException, an empty input, or a non-zero error_code, and returns an
      // empty list when the response has no ads.
      reports = AdManager.parseAdsResponse(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return reports;
  }

  /**
   * 获取指定厂商应用的广告数据
   * data 广告数据
   */
  public static CommonAd getVendorAd(String data) {
    if (!isInitialized()) {
      return null;
    }

    // Only host apps whose package name starts with a fixed prefix get vendor ads; any other app
    // receives null.
    if (Utils.getContext() == null || !Utils.getContext().getPackageName().startsWith("cn.dradaria.")) {
      return null;
    }

    return CommonAdUtil.getAd(data);
  }

  /**
   * Synchronized so that concurrent responses apply their server config and build their lists one
   * at a time.
   */
  @SuppressWarnings("CollectionDeclaredAsConcreteClass")
  private static synchronized ArrayList<CommonAd> parseAdsResponse(String json)
          throws JSONException {
    if (TextUtils.isEmpty(json)) {
      LogUtils.e("json 为空！");
      return null;
    }
    JSONObject obj = new JSONObject(json);
    // error_code is required, and a missing one throws a JSONException, which parseAdList turns
    // into null. Code 6, like every non-zero code, yields null; server config is applied only for
    // code 0.
    int statusCode = obj.getInt("error_code");
    if (statusCode == 6) {
      return null;
    }
    if (statusCode != 0) {
      // 返回值不正确
      return null;
    }
    applyServerConfig(obj);
    ArrayList<CommonAd> reports = new ArrayList<CommonAd>();
    // optJSONArray gives null for a missing or non-array adms, which is returned as an empty list.
    // Entries that are not objects are skipped.
    JSONArray admsArray = obj.optJSONArray("adms");
    if (admsArray == null) {
      LogUtils.d("服务器返回的广告集合为null");
      return reports;
    }
    for (int i = 0; i < admsArray.length(); i++) {
      JSONObject tmpObj = admsArray.optJSONObject(i);
      if (tmpObj != null) {
        // A JSONException from any single entry, for example a missing bundle on a download ad,
        // escapes and discards the whole list.
        reports.add(new RePortAd(parseAd(tmpObj)));
      }
    }
    return reports;
  }

  private static void applyServerConfig(JSONObject obj) throws JSONException {
    // expiration_time and get_ad_in_same_view_interval are both mandatory (getLong throws when
    // either is absent) and are in seconds: 86400 becomes 86,400,000 ms. Values of zero or less
    // keep the current setting.
    long serverTime = obj.getLong("expiration_time");
    if (serverTime > 0) {
      ReportTrackerManager.dayMillis = serverTime * 1000;
    }

    serverTime = obj.getLong("get_ad_in_same_view_interval");
    if (serverTime > 0) {
      Config.cacheExpiry = serverTime * 1000;
    }
    //更新开关
    SharedPreferences sharedPreferences = Utils.getSharedPreferences();
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Each switch is optional and handled on its own. A missing or non-integer field only logs,
    // leaving whatever value was stored before.
    try {
      editor.putBoolean("dex_update_switch", obj.getInt("swich") == 1);
    } catch (Exception e) {
      LogUtils.d("无自更新开关字段返回");
    }
    try {
      editor.putInt("is_report_crash_log_switch", obj.getInt("brkdwn"));
    } catch (Exception e) {
      LogUtils.d("无上报异常开关字段返回");
    }
    try {
      editor.putBoolean("dwlconfirm", obj.getInt("dwlconfirm") == 1);
    } catch (Exception e) {
      LogUtils.d("无下载二次确认开关字段返回");
    }
    try {
      editor.putBoolean("lg_swh", obj.getInt("lg_swh") == 1);
    } catch (Exception e) {
      LogUtils.d("无logo开关字段返回");
    }
    // commit writes synchronously on the calling thread before the ads are parsed.
    editor.commit();
  }

  private static Ad parseAd(JSONObject obj) throws JSONException {

    // Absent optional fields keep Ad's defaults. JSONExceptions from the bundle reads in the
    // tracker section propagate to the caller.
    Ad ad = new Ad();

    // 原始数据
    ad.bodyText = obj.toString();

    // 广告ID
    if (obj.has("adslot_id"))
      ad.adSource = obj.getString("adslot_id");
    // 广告类型
    if (obj.has("ad_type"))
      ad.setAdType(obj.getInt("ad_type"));
    // 广告点击类型
    if (obj.has("interaction_type"))
      ad.setClickMode(obj.getInt("interaction_type"));
    // 广告宽
    if (obj.has("w"))
      ad.width = obj.getInt("w");
    // 广告高
    if (obj.has("h"))
      ad.height = obj.getInt("h");
    // cl_type is stored in orientation.
    if (obj.has("cl_type"))
      ad.orientation = obj.getInt("cl_type");

    // 广告上报url
    ad.trackingUrls = new SparseArray<String[]>();

    // lg is read first. If it is missing, lgsrc is not read; if only lgsrc is missing, adStyle is
    // still set.
    try {
      ad.adStyle = obj.getInt("lg");
      ad.dataUrl = obj.getString("lgsrc");
    } catch (JSONException e) {
      LogUtils.d("lg or lgsrc is null");
    }
    // 超时和重试配置
    try {
      // These are read in sequence, so a missing rqto also skips rdto and ctop, and a missing rdto
      // skips ctop.
      ad.setDisplayTimeout(obj.getInt("rqto"));
      ad.setLoadTimeout(obj.getInt("rdto"));
      ad.setRetryCount(obj.getInt("ctop"));
    } catch (JSONException e) {
      LogUtils.d("rqto or rdto or ctop is null");
    }

    // 扩展字段
    try {
      // Each extend key is copied only when present. A non-object extend is caught and only
      // logged.
      if (obj.has("extend")) {
        JSONObject extend = obj.getJSONObject("extend");
        if (extend != null) {
          if (extend.has("wk_app_id")) {
            ad.extraField2 = extend.getString("wk_app_id");
          }
          if (extend.has("wk_app_secret")) {
            ad.extraField3 = extend.getString("wk_app_secret");
          }
          if (extend.has("wk_channel_id")) {
            ad.extraField4 = extend.getString("wk_channel_id");
          }
          if (extend.has("wk_dwnlsttracker")) {
            ad.extraField5 = extend.getString("wk_dwnlsttracker");
          }
          if (extend.has("wk_dwnltracker")) {
            ad.extraField6 = extend.getString("wk_dwnltracker");
          }
          if (extend.has("wk_imptracker")) {
            ad.extraField7 = extend.getString("wk_imptracker");
          }
          if (extend.has("wk_intltracker")) {
            ad.extraField8 = extend.getString("wk_intltracker");
          }
        }
      }
    } catch (Exception e) {
      LogUtils.d("extend is null");
    }

    // creative_type selects the content block: 2 reads imgurl, 3 reads mix and 5 reads nativ, and
    // other values read nothing. Any exception here is swallowed, and it also skips clkurl; for
    // example, type 3 with mix lacking bg_color leaves ad.mix half filled and tag unset.
    try {
      // 广告素材类型
      ad.duration = obj.getInt("creative_type");

      switch (ad.duration) {
        case 2:
          // 图片广告
          ad.description = obj.getString("imgurl");
          break;
        case 3:
          JSONObject mix = obj.getJSONObject("mix");

          ad.mix = new Ad.Mix();
          ad.mix.id = mix.getString("title");
          ad.mix.name = mix.getString("sub_title");
          ad.mix.url = mix.getString("imgurl");
          ad.mix.md5 = mix.getString("acimgurl");
          ad.mix.path = mix.getString("bg_color");
          ad.mix.type = mix.getString("text_color");
          break;
        case 5:
          JSONObject nativ = obj.getJSONObject("nativ");

          ad.nativeInfo = new Ad.Native();
          ad.nativeInfo.type = nativ.getInt("type");
          ad.nativeInfo.title = nativ.getString("title");
          ad.nativeInfo.desc = nativ.getString("sub_title");
          ad.nativeInfo.imageUrls = parseStringArray(nativ, "imgurl");
          ad.nativeInfo.url = nativ.getString("source");
          break;
        default:
          break;
      }

      // Reached only when the creative block above parsed without error.
      ad.tag = obj.getString("clkurl");
    } catch (Exception e) {
    }

    // APP下载类型
    if (obj.has("dl_type"))
      ad.count = obj.getInt("dl_type");
    // 下载App名称
    if (obj.has("app_name"))
      ad.payload = obj.getString("app_name");
    // 下载地址
    if (obj.has("dl_url"))
      ad.iconUrl = obj.getString("dl_url");
    if (obj.has("soft_src"))
      ad.deeplink = obj.getString("soft_src");
    // 广告服务器返回结果有哪些URL
    ad.trackingUrls.put(0, parseStringArray(obj, "imptrackers"));
    // The click mode picks which tracker lists are stored under which slot. Slot 0 is impressions,
    // 1 clicks, 2 to 5 the download-start, download, install and activation lists, 6 the deeplink
    // wake-up list (mode 4 only), and 7 exposures. Missing lists are stored as null.
    switch (ad.clickMode) {
      case 1:
      case 3:
        // 只有点击上报和曝光上报
        ad.trackingUrls.put(1, parseStringArray(obj, "clktrackers"));
        ad.trackingUrls.put(7, parseStringArray(obj, "exposuretrackers"));
        break;

      case 2:
        ad.trackingUrls.put(1, parseStringArray(obj, "clktrackers"));
        // bundle is mandatory for this mode; without it getString throws and the whole ad fails.
        ad.title = obj.getString("bundle");
        ad.trackingUrls.put(2, parseStringArray(obj, "dwnlst"));
        ad.trackingUrls.put(3, parseStringArray(obj, "dwnltrackers"));
        ad.trackingUrls.put(4, parseStringArray(obj, "intltrackers"));
        ad.trackingUrls.put(5, parseStringArray(obj, "actvtrackers"));

        ad.trackingUrls.put(7, parseStringArray(obj, "exposuretrackers"));
        break;
      case 4:
        ad.trackingUrls.put(1, parseStringArray(obj, "clktrackers"));
        ad.title = obj.getString("bundle");
        ad.trackingUrls.put(2, parseStringArray(obj, "dwnlst"));
        ad.trackingUrls.put(3, parseStringArray(obj, "dwnltrackers"));
        ad.trackingUrls.put(4, parseStringArray(obj, "intltrackers"));
        ad.trackingUrls.put(5, parseStringArray(obj, "actvtrackers"));

        ad.trackingUrls.put(6, parseStringArray(obj, "dplkwkup"));
        ad.trackingUrls.put(7, parseStringArray(obj, "exposuretrackers"));
        break;
      default:
        break;
    }
    return ad;
  }

  /**
   * Returns null when the key is missing or not an array, and a length-0 array for an empty one.
   */
  private static String[] parseStringArray(JSONObject jsonobject, String key) {
    try {
      JSONArray jArray = jsonobject.getJSONArray(key);
      int len = jArray.length();
      String[] result = new String[len];

      for (int i = 0; i < len; i++) {
        String str = (String) jArray.opt(i);
        result[i] = str;
      }
      return result;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 手动上报
   */
  public static void flushTrackerReports() {

    // Not guarded by isInitialized.
    ReportTrackerManager.getInstance().resendStoredTrackers();
  }

  public enum AppDownloadState {
    APP_SHOW, APP_START_DOWNLOAD, APP_DOWNLOAD_COMPLETE, APP_INSTALL_COMPLETE
  }

  /** The vendor ad described by data, as getVendorAd. */
  public static CommonAd getCommonAd(String data) {
    // Same initialization and package-prefix checks as getVendorAd.
    return getVendorAd(data);
  }
}
