/*
 * Fetches and serves one lock-screen ad, preferring an Ad cached in the RequestAdManager singleton
 * and falling back to a network request. requestAd(listener) chooses between serving the cache, a
 * throttled network request, or nothing; network results come back through onAdListLoaded, which
 * keeps the first usable ad as currentAd and in the manager, wraps it in a LockScreenResponse, and
 * hands it to the listener with its bitmap. show() reports an impression and, once the ad's
 * cacheTime has passed since the last check, asks a flag endpoint whether the ad is still valid; a
 * negative answer deletes the cached image, clears every cache and requests again. getAd()
 * rebuilds a response from the cache and returns it only while its image file exists and its time
 * window is open. RequestAdManager also holds the shared timestamps (requestInterval,
 * lastRequestTime) and the network mode in maxRetryCount.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.request.ad.RequestAdFlagProcessor;
import com.zendalia.ssp.base.core.request.ad.RequestAdManager;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.listener.IHttpListener;
import com.zendalia.ssp.base.core.sdk.AbstractAd;
import com.zendalia.ssp.base.core.view.imageloader.LockScrImgLoader;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.SystemUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.LockScreenAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class LockScreenAd extends AbsNormalAd {

    private LockScreenAdListener listener;
    private Context context;
    /**
     * Only the first requestAd call tries to serve straight from cache; it is set true before that
     * attempt, so later calls always go through the network and throttle checks.
     */
    private boolean mIsInit = false;
    /**
     * Filled lazily by refreshCacheIds and passed to the inherited requestAd(int[]).
     */
    private int[] cacheIds = null;
    private String adSlotId;
    /**
     * Latest parsed response, shared by onAdListLoaded, show and getAd; clearCache nulls it, and
     * getAd rebuilds it lazily.
     */
    LockScreenResponse response;

    @Override
    protected AbstractAd.AbstractAdView createAdView(Context context) {
        return this.createLockScreenView(context);
    }

    public LockScreenAd(Activity activity, String adSlotId) {
        super(activity, adSlotId, ConstantPool.AdType.LOCKAD, "");
        this.adSlotId = adSlotId;
    }

    /**
     * Results of a request or of a cache hit in requestAd; when no ad has lockScreenData it
     * returns with no listener callback at all.
     */
    @Override
    public void onAdListLoaded(List<Ad> data) {
        LogUtils.debug("---request Lockscreen Ad getClassLoader:");
        this.response = this.parseAds(data);
        if (this.response == null) {
            LogUtils.debug("---request Lockscreen Ad mParseData is null");
            return;
        }
        // loadBitmap also records cachePath when the image is in the loader's cache, which show
        // later uses to delete the file; the bitmap may be null.
        Bitmap bitmap = response.loadBitmap();
        if (response != null && listener != null) {
            listener.onLockScreenAdLoaded(response, bitmap, true);
        }
    }

    /**
     * Fetches ids only while the array is null or empty, so an empty result is retried on the next
     * call and a non-empty one is reused for the object's lifetime.
     */
    private int[] refreshCacheIds() {
        if (this.cacheIds == null || this.cacheIds.length <= 0) {
            this.cacheIds = Utils.getCacheIds(false);
        }
        return cacheIds;
    }

    @Override
    public void onAdEvent(String msg, int errorCode) {
        super.onAdEvent(msg, errorCode);
    }

    /**
     * The network mode lives in RequestAdManager.maxRetryCount (written by setNetType); 0 forbids
     * every request, any other value is handed to NetworkUtils.canRequest with the current
     * context. Without a context set through setContext it borrows Utils.getContext().
     */
    private boolean checkNetwork() {
        int isOnlyWIfi = RequestAdManager.getInstance().maxRetryCount;
        LogUtils.debug("---request checkNet netType:" + isOnlyWIfi);
        if (isOnlyWIfi == 0) {
            return false;
        } else {
            if (context == null && Utils.getContext() != null) {
                context = Utils.getContext();
            }
            boolean canRequest = NetworkUtils.canRequest(isOnlyWIfi, context);
            LogUtils.debug("---request checkNet isRequest:" + canRequest);
            return canRequest;
        }
    }

    /**
     * Stores the listener, then: on the first call serve a still-valid cached ad; otherwise stop
     * if the network mode forbids requests; otherwise request when sp_request_interval
     * milliseconds have passed since requestInterval, or when the cached ad has expired.
     */
    public void requestAd(LockScreenAdListener adListener) {

        LogUtils.debug("---request Lockscreen Ad getClassLoader:" + this.getClass().getClassLoader());
        this.listener = adListener;
        LogUtils.debug("---request Lockscreen Ad mIsInit:" + this.mIsInit);
        if (!this.mIsInit) {
            mIsInit = true;
            //取缓存快显示
            currentAd = RequestAdManager.getInstance().getCachedAd();
            // endTime 0 means no end time, and such an ad is valid only on the day of its
            // startTime; a cached ad from an earlier day falls through to the network path.
            if (currentAd != null && currentAd.endTime == 0) {
                if (SystemUtils.isSameDay(System.currentTimeMillis(), currentAd.startTime)) {
                    // Serving from cache counts as a request, so the interval check below waits a
                    // full interval from now.
                    RequestAdManager.getInstance().requestInterval = System.currentTimeMillis();
                    LogUtils.debug("---mIsInit request Lockscreen Ad cache mAd.end_time:" + currentAd.endTime + ",curtime:" + System.currentTimeMillis());
                    List<Ad> dataList = new ArrayList<>();
                    dataList.add(currentAd);
                    this.onAdListLoaded(dataList);
                    return;
                }

            } else {
                //根据投放时间取缓存对象
                if (currentAd != null && currentAd.endTime > System.currentTimeMillis()) {
                    RequestAdManager.getInstance().requestInterval = System.currentTimeMillis();
                    LogUtils.debug("---mIsInit request Lockscreen Ad cache mAd.end_time:" + currentAd.endTime + ",curtime:" + System.currentTimeMillis());
                    List<Ad> dataList = new ArrayList<>();
                    dataList.add(currentAd);
                    this.onAdListLoaded(dataList);
                    return;
                }
            }
        }
        if (!this.checkNetwork()) {
            LogUtils.debug("---requestAd checkNet only wifi:");
            return;
        }


        // Interval in milliseconds, defaulting to 0, which means every call passes. Example:
        // interval 300000 and the last request 200000 ms ago gives 200000 < 300000, so the cache
        // branch is taken.
        int time = Utils.getSharedPreferences().getInt("sp_request_interval", 0);
        LogUtils.debug("---request Lockscreen Ad time:" + time + ",requestTime:" + RequestAdManager.getInstance().requestInterval);
        //根据时间结果选择 继续显示 or 请求网络
        if ((System.currentTimeMillis() - RequestAdManager.getInstance().requestInterval) >= time) {
            LogUtils.debug("---request Lockscreen Ad net by time");
            // The int[] overload is the inherited request, not this method; its result arrives
            // later in onAdListLoaded.
            this.requestAd(this.refreshCacheIds());
            try {
                AdManager.loadDexInBackground(Utils.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Inside the throttle window a cached ad still valid by endTime is left alone, an
            // expired one (including endTime 0, since 0 <= now) forces a request, and no cached ad
            // does nothing.
            currentAd = RequestAdManager.getInstance().getCachedAd();
            LogUtils.debug("---request Lockscreen Ad:" + currentAd);
            if (currentAd != null && currentAd.endTime > System.currentTimeMillis()) {
                LogUtils.debug("---request Lockscreen Ad cache mAd.end_time:" + currentAd.endTime + ",curtime:" + System.currentTimeMillis());
            } else if (currentAd != null && currentAd.endTime <= System.currentTimeMillis()) {
                LogUtils.debug("---request Lockscreen Ad net by ad out time mAd.end_time:" + currentAd.endTime + ",curtime:" + System.currentTimeMillis());
                this.requestAd(this.refreshCacheIds());
            }
        }
    }


    /**
     * Clears clickReported on the current ad before every report; with no current ad the click is
     * dropped.
     */
    public void handleClick(View view) {
        if (this.currentAd != null) {
            LogUtils.debug("---handleClick");
            super.currentAd.clickReported = false;
            this.adControl.reportClick(this.currentAd);
        }
    }

    /**
     * Keeps only the application context, so the caller's activity is not held by this object.
     */
    public void setContext(Context newContext) {
        if (newContext != null) {
            this.context = newContext.getApplicationContext();
        }
    }

    public void onViewClicked(View view) {

    }

    @Override
    protected void onAdPrepare() {

    }

    @Override
    protected void onAdClosed(int code) {

    }

    //外面设置是否使用仅wifi策略
    public void setNetType(int netType) {
        // The value is stored on the singleton, so it affects every LockScreenAd, in both
        // requestAd and show.
        LogUtils.debug("--- Lockscreen setNetType:" + netType);
        RequestAdManager.getInstance().maxRetryCount = netType;
    }

    /**
     * Reports the impression before any network check, so shows are counted even in cache-only
     * mode; each call gets a fresh showRequestId and clears showReported.
     */
    public void show() {
        LogUtils.debug("---adShow Lockscreen Ad getClassLoader:" + this.getClass().getClassLoader());
        if (this.currentAd == null) {
            this.currentAd = RequestAdManager.getInstance().getCachedAd();
        }
        if (this.currentAd == null) {
            LogUtils.debug("---adShow request Lockscreen Ad net");
            return;
        }
        String requestId = SystemUtils.createRequestId();
        currentAd.showRequestId = requestId;
        super.currentAd.showReported = false;
        this.adControl.reportShow(this.currentAd, 0);
        LogUtils.debug("---adShow mAd.mCheckTime:" + RequestAdManager.getInstance().lastRequestTime + ",curtime:" + System.currentTimeMillis() + ",mAd.cache_time:" + currentAd.cacheTime);
        //是否只走缓存
        if (!this.checkNetwork()) {
            LogUtils.debug("---adShow checkNet only wifi:");
            return;
        }

        // The validity check runs only when the time since lastRequestTime exceeds the ad's
        // cacheTime and flagCheck is 1. Example: cacheTime 600000 and the last check 700000 ms ago
        // gives a check.
        if (System.currentTimeMillis() - RequestAdManager.getInstance().lastRequestTime > currentAd.cacheTime) {
            if (currentAd.flagCheck == 1) {
                try {
                    // The request body carries the stored request id, app id, slot id, a fixed
                    // imp_id of "1" and the ad's campaign id.
                    JSONObject jsonObj = new JSONObject();
                    String request_id = Utils.getSharedPreferences().getString("sp_request_id", "");
                    jsonObj.put("request_id", request_id);
                    jsonObj.put("app_id", Config.appId);
                    jsonObj.put("adslot_id", adSlotId);
                    jsonObj.put("imp_id", "1");
                    jsonObj.put("campaign_id", currentAd.campaignId);
                    String reqParam = jsonObj.toString();
                    LogUtils.debug("---adShow reqParam:" + reqParam);
                    RequestAdFlagProcessor processor = new RequestAdFlagProcessor(new IHttpListener() {
                        @Override
                        public void onResponse(String result) {
                            // Set as soon as any response arrives, before parsing, so the next
                            // check waits another cacheTime even if the body is unreadable.
                            RequestAdManager.getInstance().lastRequestTime = System.currentTimeMillis();
                            LogUtils.debug("---adShow RequestAdFlagProcessor result:" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                boolean flag = false;
                                if (jsonObject.has("flag")) {
                                    // A missing flag, or a flag of true, keeps the ad; only an
                                    // explicit false leads to the invalidation below.
                                    flag = !jsonObject.getBoolean("flag");
                                }
                                if (flag) {
                                    LogUtils.debug("---request Lockscreen Ad net");
                                    if (listener != null) {
                                        // The listener is told before clearCache, so it still
                                        // receives the old response, with a null bitmap and false.
                                        listener.onLockScreenAdLoaded(response, null, false);
                                    }
                                    //kill the file
                                    if (response != null) {
                                        // cachePath may still be "", which names no existing file,
                                        // so nothing is deleted in that case.
                                        File file = new File(response.getCachePath());
                                        if (file != null && file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    //clear cache
                                    clearCache();
                                    //重新走请求
                                    requestAd(refreshCacheIds());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, reqParam);
                    processor.startProcess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Clears the local response and ad together with the manager's ad and cache, so neither getAd
     * nor show can bring the dropped ad back.
     */
    private void clearCache() {
        response = null;
        this.currentAd = null;
        RequestAdManager.getInstance().setAd(null);
        RequestAdManager.getInstance().clearCache();
    }

    /**
     * Returns null unless an ad is found (held or cached), its image file exists at the path
     * loadBitmap uses, and its time window is open under the same endTime rules as requestAd.
     */
    public LockScreenResponse getAd() {
        LogUtils.debug("---getAd");
        if (response == null) {
            if (this.currentAd != null) {
                LogUtils.debug("---getAd mAd not null");
                response = new LockScreenResponse(this.currentAd);
            } else {
                LogUtils.debug("---getAd mAd is null");
                this.currentAd = RequestAdManager.getInstance().getCachedAd();
                if (this.currentAd != null) {
                    LogUtils.debug("---getAd mAd cache not null");
                    response = new LockScreenResponse(this.currentAd);
                }
            }
            if (response != null) {
                // Same name as loadBitmap builds: image cache dir plus the hashed image key plus
                // ".0".
                String path = FileUtils.getImageCacheDir() + KeyUtil.generateKey(response.getImageKey()) + ".0";
                if (TextUtils.isEmpty(path)) {
                    LogUtils.debug("---getAd mAd path is null");
                    return null;
                }
                File file = new File(path);
                if (file == null || !file.exists()) {
                    LogUtils.debug("---getAd mAd file is not exists");
                    return null;
                }
                response.setCachePath(path);
            }
        }
        // A response already held skips the file check and is only tested against its time window.
        if (response != null) {
            if (response.getAd() != null && response.getAd().endTime == 0) {
                if (SystemUtils.isSameDay(System.currentTimeMillis(), response.getAd().startTime)) {
                    return response;
                } else {
                    LogUtils.debug("---ad is end time not same day");
                    return null;
                }
            }
            if (response.getAd() != null && response.getAd().endTime > System.currentTimeMillis()) {
                return response;
            }
            LogUtils.debug("---ad is end time ");
            return null;
        }
        return response;
    }

    /**
     * Takes the first non-null ad that has lockScreenData and ignores the rest; it becomes both
     * currentAd and the manager's cached ad. An empty list or one with no such ad gives null.
     */
    private LockScreenResponse parseAds(List<Ad> data) {
        Iterator<Ad> iterator = data.iterator();
        Ad myAd;
        do {
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                myAd = iterator.next();
            } while (myAd == null);
        } while (myAd.lockScreenData == null);

        this.currentAd = myAd;
        RequestAdManager.getInstance().setAd(myAd);
        return new LockScreenResponse(myAd);
    }


    protected AbsNormalAd.AbsAdView createLockScreenView(Context context) {
        return null;
    }


    @Override
    protected String getDefaultImgUrl() {
        return null;
    }

    /**
     * View-facing wrapper around one Ad; most getters return "" or 0 when the ad or its
     * lockScreenData is null.
     */
    public class LockScreenResponse {
        private Ad ad;
        private String cachePath = "";

        LockScreenResponse(Ad ad) {
            this.ad = ad;
        }

        public Ad getAd() {
            return this.ad;
        }

        public String getImageUrl() {
            if (ad != null && ad.lockScreenData != null) {
                return ad.lockScreenData.imageUrl;
            }
            return "";

        }

        public String getIconUrl() {
            if (ad != null && ad.lockScreenData != null) {
                return ad.lockScreenData.iconUrl;
            }
            return "";
        }

        public String getClickUrl() {
            if (ad != null) {
                if (!TextUtils.isEmpty(this.ad.tag)) {
                    return this.ad.tag;
                } else if (ad.clickMode == 2) {//应用商店
                    String packageName = ad.title;
                    LogUtils.debug("getClickUrl  start toAppStore start ad.dl_type:" + ad.count);
                    String managerUrl = null;
                    if (ad.count == 2) {
                        String url = "&startDownload=true";
                        managerUrl = packageName + url;
                    } else {
                        String url = "&startDownload=false";
                        managerUrl = packageName + url;
                    }
                    return "market://details?id=" + managerUrl;
                } else {
                    return ad.tag;
                }
            } else {
                return "";
            }
        }

        public int getAdType() {
            if (ad != null) {
                return ad.clickMode;
            }
            return 0;
        }

        /**
         * showType 2 and 3 map to the two fixed labels; any other value gives "".
         */
        public String getAdLabel() {
            String tmp = "";
            if (this.ad.showType == 2) {
                tmp = "广告";
            } else if (this.ad.showType == 3) {
                tmp = "推广";
            }
            return tmp;
        }

        public int getWidth() {
            if (ad != null && ad.lockScreenData != null) {
                return ad.width;
            }
            return 0;
        }

        public int getHeight() {
            if (ad != null) {
                return ad.height;
            }
            return 0;
        }

        public int getDuration() {
            if (ad != null) {
                return ad.duration;
            }
            return 0;
        }

        /**
         * Read from shared preferences, not from the ad, so every response returns the same last
         * stored id.
         */
        public String getRequestId() {
            return Utils.getSharedPreferences().getString("sp_request_id", "");
        }

        /**
         * A null key becomes "", which getAd then hashes into the cache path.
         */
        public String getImageKey() {
            if (ad.lockScreenData.imageKey == null) {
                return "";
            } else {
                return ad.lockScreenData.imageKey;
            }
        }

        public String getCachePath() {
            return cachePath;
        }

        public void setCachePath(String path) {
            cachePath = path;
        }

        /**
         * Returns null for a missing or empty image key; cachePath is set only when the loader
         * returns a bitmap, so a failed load leaves the previous path.
         */
        public Bitmap loadBitmap() {
            if (ad != null && ad.lockScreenData != null) {
                String key = ad.lockScreenData.imageKey;
                if (!TextUtils.isEmpty(key)) {
                    Bitmap bitmap = LockScrImgLoader.loadBitmap(key);
                    if (bitmap != null) {
                        cachePath = FileUtils.getImageCacheDir() + KeyUtil.generateKey(key) + ".0";
                    }
                    return bitmap;
                }
            }
            return null;
        }
    }


    public interface BindDataProxy<T, D> {
        T bind(D data);
    }


}
