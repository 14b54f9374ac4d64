/*
 * Turns ad clicks into actions and reports them. Ad requests go to a shared request manager. A
 * click is routed by the ad's action type to the SDK browser, an external browser, a deep link, an
 * installed app, an app store or an APK download. Most click paths post their work 50 ms later and
 * send numeric click states to a listener. Download paths end in a file-name dialog and a network
 * confirmation before a download item reaches the download manager. Click and impression reports
 * go through setAdStatus, which uses flags on the Ad to skip repeats, and an isViewVisible check
 * measures how much of a view is shown.
 */
package com.zendalia.ssp.base.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendalia.ssp.base.SDKInfo;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.download.DownLoadManager;
import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadStateListener;
import com.zendalia.ssp.base.core.frame.interfaces.IAdControl;
import com.zendalia.ssp.base.core.frame.interfaces.IAdInnerView;
import com.zendalia.ssp.base.core.frame.listeners.AdCloseListener;
import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.core.frame.listeners.AdStateChangListener;
import com.zendalia.ssp.base.core.frame.listeners.ClickAdStateChangListener;
import com.zendalia.ssp.base.core.frame.listeners.TrackerTaskListener;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.report.track.ReportTrackerManager;
import com.zendalia.ssp.base.core.request.ad.CloseAdSendProcessor;
import com.zendalia.ssp.base.core.request.ad.RequestAdManager;
import com.zendalia.ssp.base.core.request.ad.RequestUrlProcessor;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.bean.AdCloseParameter;
import com.zendalia.ssp.base.core.request.ad.bean.AdParameter;
import com.zendalia.ssp.base.core.request.ad.listener.IHttpListener;
import com.zendalia.ssp.base.core.view.AdInnerView;
import com.zendalia.ssp.base.core.view.DownloadDialog;
import com.zendalia.ssp.base.core.view.imageloader.ImageLoader;
import com.zendalia.ssp.base.core.view.web.BrowserDialog;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the listeners used by all the click flows it runs. notifyClickState reads
 * clickStateListener at call time, so a listener set later also receives states from dialogs and
 * downloads started earlier.
 */
public class AdController implements IAdControl {

    /**
     * The reference is weak, so get() may return null at any time. Some paths then fall back to
     * Utils.getContext(), while showBrowser, showFileNameDialog and tryOpenInstalledApp simply
     * give up.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Passed to ReportTrackerManager with every status report from setAdStatus.
     */
    private TrackerTaskListener trackerListener;
    /**
     * Receives the numeric click states sent through notifyClickState; while it is null, those
     * states are dropped.
     */
    private ClickAdStateChangListener clickStateListener;
    /**
     * Handed to each BrowserDialog created by showBrowser.
     */
    private AdShareClickListener shareClickListener;
    /**
     * Set by loadAd from the caller's ErrorInfo.
     */
    private ErrorInfo errorInfo;

    public AdController(WeakReference<Context> context) {
        this.contextRef = context;
    }

    /**
     * Synchronized like setAdStatus, which reads this field under the same lock.
     */
    @Override
    public synchronized void setTrackerListener(TrackerTaskListener trackerListener) {
        this.trackerListener = trackerListener;
    }

    @Override
    public void setClickStateListener(ClickAdStateChangListener l) {
        clickStateListener = l;
    }

    @Override
    public void setShareClickListener(AdShareClickListener l) {
        shareClickListener = l;
    }

    /**
     * Stores the error holder and delegates the request to the RequestAdManager singleton, which
     * reports to adLoadListener. It holds the controller lock, so it cannot overlap setAdStatus or
     * isViewVisible.
     */
    @Override
    public final synchronized void loadAd(final AdParameter parameter,
                                          final ErrorInfo errorInfo,
                                          final AdStateChangListener adLoadListener) {
        LogUtils.info("adcontroller onStartRequestAd ");
        this.errorInfo = errorInfo;
        RequestAdManager.getInstance().requestAd(parameter, errorInfo, adLoadListener);
    }

    /**
     * Same as startAdDownload with no download listener, so download progress reaches only the
     * click-state listener.
     */
    @Override
    public void handleAdClick(Ad ad) {
        startAdDownload(ad, null);
    }

    /**
     * If an app with the ad's bundle is installed, it is opened and the click reported. Otherwise
     * the download flow runs, first resolving the click URL for the one ad source whose links need
     * a server round trip. ad.bundle must be non-null, since trim() is called on it directly.
     */
    @Override
    public void destroyAd(final Ad ad) {
        if (tryOpenInstalledApp(ad.bundle.trim(), ad)) {
            return;
        }

        // Resolution happens only once per Ad. On success clickUrlResolved is set, so a later
        // click goes straight to dispatchDownload with the stored downloadUrl.
        if (ad.adSource != null && ad.adSource.equals("guangdiantong")
                && ad.clickUrl != null && !ad.clickUrlResolved) {
            // Placeholder tokens are replaced with the ad's stored sizes and touch coordinates;
            // e.g. with reqWidth 640, __REQ_WIDTH__ becomes "640".
            String clkUrl = ad.clickUrl
                    .replace("__REQ_WIDTH__", "" + ad.reqWidth)
                    .replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                    .replace("__WIDTH__", "" + ad.width)
                    .replace("__HEIGHT__", "" + ad.height)
                    .replace("__DOWN_X__", "" + ad.downX)
                    .replace("__DOWN_Y__", "" + ad.downY)
                    .replace("", "" + ad.upX)
                    .replace("", "" + ad.upY);
            // The response arrives asynchronously. Only when its status code is 0 is the data
            // object read: dstlink becomes the download URL and clickid the click id. Any other
            // code or a parse failure ends the click with nothing downloaded.
            RequestUrlProcessor processor = new RequestUrlProcessor(clkUrl, new IHttpListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        int errcode = response.getInt("");
                        if (errcode == 0) {
                            JSONObject data = response.getJSONObject("data");
                            String dstlink = data.getString("dstlink");
                            String click_id = data.getString("clickid");
                            ad.downloadUrl = dstlink;
                            ad.clickId = click_id;
                            ad.clickUrlResolved = true;
                            // No listener is passed, so only notifyClickState reports download
                            // progress.
                            dispatchDownload(ad, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            processor.startProcess();
        } else {
            dispatchDownload(ad, null);
        }
    }

    /**
     * Sends the error as a close request carrying the ad id, slot id, code and message. A fresh
     * ErrorInfo and empty callbacks are used, so the outcome never reaches the caller.
     */
    @Override
    public void reportAdError(Ad ad, int errorcode, String msg) {
        AdCloseParameter adCloseParameter = new AdCloseParameter(ad.adId, ad.adSlotId, errorcode, msg);
        CloseAdSendProcessor cloadAdProcessor = new CloseAdSendProcessor(adCloseParameter,
                new ErrorInfo(), new AdCloseListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onCloseReason(String logid, int code) {

            }
        });
        cloadAdProcessor.startProcess();
    }

    /**
     * Main click entry point. It returns early in review mode, when there is no network (unless
     * the ad is LOCKAD), or when the click URL is empty (unless actionType is 2). Otherwise
     * actionType picks the route, and values other than 1 to 4 do nothing.
     */
    @Override
    public void startAdDownload(final Ad ad, final DownloadStateListener dwl) {
        LogUtils.debug("clickAd----" + LogUtils.formatTime(System.currentTimeMillis()));
        // In review mode every click opens the same fixed page in the SDK browser instead of the
        // ad's own target, and no further checks run.
        if (SDKInfo.reviewMode) {
            showBrowser(ad, "https://m.dianping.com/mobile/event/list&utm=w_nubia", true);
            return;
        }

        // NetworkUtils' type -1 is treated as offline; LOCKAD ads are exempt and continue.
        if ((NetworkUtils.getNetworkType() == -1) &&
                (ad.adType != ConstantPool.AdType.LOCKAD.getType())) { // 当前网络不可用
            LogUtils.error("点击广告时当前网络不可用");
            Utils.showToast("");
            return;
        }
        // actionType 2 may go on without a click URL, since openAd can act on the bundle and
        // download URL alone.
        if (ad.actionType != 2 && TextUtils.isEmpty(ad.clickUrl)) {
            LogUtils.error("点击地址为空");
            return;
        }
        switch (ad.actionType) {
            // Action 1 shows content. LOCKAD ads keep the substituted URL on the Ad and send
            // type-1 trackers directly, bypassing setAdStatus's duplicate guard. Other ads open
            // the SDK browser with notification on, so showBrowser may send click trackers once
            // when clickReportType is 2.
            case 1:// 内容展示
                String url = ad.clickUrl;
                if (ad.adSource != null &&
                        ad.adSource.equals("guangdiantong") &&
                        ad.clickUrl != null) {
                    url = ad.clickUrl
                            .replace("", "" + ad.downX)
                            .replace("", "" + ad.downY)
                            .replace("", "" + ad.upX)
                            .replace("", "" + ad.upY)
                            .replace("__REQ_WIDTH__", "" + ad.reqWidth)
                            .replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                            .replace("__WIDTH__", "" + ad.width)
                            .replace("__HEIGHT__", "" + ad.height)
                            .replace("__DOWN_X__", "" + ad.downX)
                            .replace("__DOWN_Y__", "" + ad.downY)
                            .replace("", "" + ad.upX)
                            .replace("", "" + ad.upY);
                }
                if (ConstantPool.AdType.LOCKAD.getType() == ad.adType) {
                    ad.clickUrl = url;
                    ReportTrackerManager.getInstance().sendTrackers(ad.getTrackers(1),
                            ad.adSource);
                } else {
                    showBrowser(ad, url, true);
                }
                break;
            // Action 2 is an app download: state 35 is sent at once and openAd runs 50 ms later.
            case 2:
                notifyClickState(35);
                Utils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAd(ad, dwl);
                    }
                }, 50);
                break;
            // Action 3 opens the click URL outside the SDK. The click is reported first through
            // setAdStatus. LOCKAD ads only keep the substituted URL, while others send state 35
            // and launch a VIEW intent 50 ms later.
            case 3:
                String clkUrl = ad.clickUrl;
                if (ad.adSource != null &&
                        ad.adSource.equals("guangdiantong") &&
                        ad.clickUrl != null) {
                    clkUrl = ad.clickUrl
                            .replace("__REQ_WIDTH__", "" + ad.reqWidth)
                            .replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                            .replace("__WIDTH__", "" + ad.width)
                            .replace("__HEIGHT__", "" + ad.height)
                            .replace("__DOWN_X__", "" + ad.downX)
                            .replace("__DOWN_Y__", "" + ad.downY)
                            .replace("", "" + ad.upX)
                            .replace("", "" + ad.upY);
                }
                setAdStatus(ad, 1);
                if (ConstantPool.AdType.LOCKAD.getType() == ad.adType) {
                    ad.clickUrl = clkUrl;
                } else {
                    notifyClickState(35);
                    // Copied into a final local so the anonymous runnable can capture it.
                    final String finalClkUrl1 = clkUrl;
                    Utils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent notification = new Intent(Intent.ACTION_VIEW);
                                // 从非Activity上下文启动需要新任务
                                notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Targets one specific browser package when it is installed;
                                // otherwise the system picks a handler for the URL.
                                if (DownLoadManager.getInstance(contextRef)
                                        .isAppInstalled("cn.dradaria.browser")) {
                                    notification.setPackage("cn.dradaria.browser");
                                }
                                notification.setData(Uri.parse(finalClkUrl1));
                                // Falls back to the global context when the weak reference is
                                // cleared. FLAG_ACTIVITY_NEW_TASK set above is required when
                                // starting from an application context.
                                if (contextRef.get() == null) {
                                    Utils.getContext().startActivity(notification);
                                } else {
                                    contextRef.get().getApplicationContext()
                                            .startActivity(notification);
                                }
                            } catch (Exception e) {
                                LogUtils.error("");
                                LogUtils.info(e);
                                // If no activity could be started, non-LOCKAD ads fall back to the
                                // SDK browser with notification off, since the click was already
                                // reported.
                                if (ConstantPool.AdType.LOCKAD.getType() != ad.adType) {
                                    showBrowser(ad, finalClkUrl1, false);
                                }
                            }
                        }
                    }, 50);
                }
                break;
            // Action 4 is a deep link; openDeeplink handles it along with its fallbacks.
            case 4:
                openDeeplink(ad, dwl);
                break;
        }
    }

    /**
     * When a bundle is set, the order is: app store first (only if appStoreFirst is 1), then an
     * installed app, then the app store; the first success ends the click. With appStoreFirst 1
     * and a store that refuses, the store is tried a second time. Without a bundle, or when all
     * fail, the flow moves to downloading.
     */
    private void openAd(final Ad ad, final DownloadStateListener dwl) {
        if (!TextUtils.isEmpty(ad.bundle)) {// 配置了包名
            if ((1 == ad.appStoreFirst)) { // 需要在应用商店直接下载
                if (tryOpenAppStore(ad)) {
                    return;
                }
            }
            if (tryOpenInstalledApp(ad.bundle.trim(), ad)) {
                return;
            }

            if (tryOpenAppStore(ad)) { // 在应用商店展示
                return;
            }
        }
        //guangdiantong
        if (ad.adSource != null && ad.adSource.equals("guangdiantong") && ad.clickUrl != null && !ad.clickUrlResolved) { //是广点通广告
            LogUtils.debug("");
            String clkUrl = ad.clickUrl
                    .replace("__REQ_WIDTH__", "" + ad.reqWidth)
                    .replace("__REQ_HEIGHT__", "" + ad.reqHeight)
                    .replace("__WIDTH__", "" + ad.width)
                    .replace("__HEIGHT__", "" + ad.height)
                    .replace("__DOWN_X__", "" + ad.downX)
                    .replace("__DOWN_Y__", "" + ad.downY)
                    .replace("", "" + ad.upX)
                    .replace("", "" + ad.upY);
            RequestUrlProcessor processor = new RequestUrlProcessor(clkUrl, new IHttpListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        int errcode = response.getInt("");
                        if (errcode == 0) {
                            JSONObject data = response.getJSONObject("data");
                            String dstlink = data.getString("dstlink");
                            String click_id = data.getString("clickid");
                            ad.downloadUrl = dstlink;
                            ad.clickId = click_id;
                            ad.clickUrlResolved = true;
                            dispatchDownload(ad, dwl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            processor.startProcess();
        } else {
            dispatchDownload(ad, dwl);
        }
    }

    /**
     * The deep-link attempt runs 50 ms later. The outer catch only covers setting it up;
     * exceptions inside run() are handled there.
     */
    private void openDeeplink(final Ad ad,
                              final DownloadStateListener downloadStateListener) {
        try {
            LogUtils.debug("toDeeplink  start：  ");
            // Uses the application context when the weak reference is set, else Utils' global
            // context, so startActivity never runs on an Activity.
            Context context = this.contextRef.get() == null ?
                    Utils.getContext() : this.contextRef.get().getApplicationContext();
            notifyClickState(35);
            final Context finalContext = context;
            Utils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("toDeeplink  start ad.bundle：  " + ad.bundle);
                    // 直接调用应用商店下载apk
                    if (!TextUtils.isEmpty(ad.bundle) &&
                            (1 == ad.appStoreFirst)) {
                        if (tryOpenAppStore(ad)) {
                            return;
                        }
                    }
                    boolean contain = DownLoadManager.getInstance(contextRef)
                            .isAppInstalled(ad.bundle);

                    // The deep link is tried only when the target app is installed or no bundle is
                    // given. An ad whose bundle is not installed goes straight to the store or
                    // download fallback.
                    if (contain || TextUtils.isEmpty(ad.bundle)) {
                        try {
                            //处理schema
                            Intent intentSchema = Intent.parseUri(ad.clickUrl,
                                    Intent.URI_INTENT_SCHEME);
                            intentSchema.addCategory(Intent.CATEGORY_BROWSABLE);
                            intentSchema.setComponent(null);
                            intentSchema.setSelector(null);
                            intentSchema.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // resolveActivity checks for a default-category handler before
                            // starting, so a missing target is logged rather than thrown.
                            ResolveInfo resolveInfo =
                                    finalContext.getPackageManager()
                                            .resolveActivity(intentSchema,
                                                    PackageManager.MATCH_DEFAULT_ONLY);
                            if (resolveInfo != null) {
                                // The extras tell the opened app which slot, source, type and
                                // content led there, along with the host package name.
                                intentSchema.putExtra("isFromNubiaAd", true);
                                intentSchema.putExtra("", ad.adSlotId);
                                intentSchema.putExtra("adSource", ad.adSource);
                                intentSchema.putExtra("", Utils.getContext()
                                        .getPackageName());
                                intentSchema.putExtra("adType", ad.adType);
                                intentSchema.putExtra("adContent", ad.adContent);
                                LogUtils.debug("adContent=" + ad.adContent);
                                LogUtils.debug("isFromNubiaAd=true adSlotId="
                                        + ad.adSlotId + " adSource=" + ad.adSource
                                        + "" + Utils.getContext().getPackageName() +
                                        " adType=" + ad.adType);
                                finalContext.startActivity(intentSchema);
                                LogUtils.info("" + ad.clickUrl);
                                // A successful deep link reports status 1 then status 6;
                                // setAdStatus skips status 1 if the click was already reported.
                                setAdStatus(ad, 1);
                                setAdStatus(ad, 6);
                                return;
                            } else {
                                LogUtils.error("DeepLink NotFound  :  " + ad.clickUrl);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            LogUtils.error("resolveInfo is null, DeepLink NotFound  :  " + ad.clickUrl);
                        } catch (Exception e) {
                            LogUtils.error("DeepLink NotFound  :  " + ad.clickUrl);
                        }
                    }

                    // Every failed deep link ends here. Ads with a bundle try the store;
                    // otherwise, or if the store refuses, the download flow starts with the
                    // caller's listener.
                    if (!TextUtils.isEmpty(ad.bundle) && tryOpenAppStore(ad)) {
                        return;
                    }
                    dispatchDownload(ad, downloadStateListener);
                }
            }, 50);
        } catch (Exception e) {
            LogUtils.error("DeepLink NotFound  :  " + ad.clickUrl);
        }
    }

    /**
     * 在浏览器中打开广告的下载地址或点击地址
     */
    private boolean openInBrowser(Ad ad) {
        // Returns false when starting the activity throws, including when get() gives null after
        // the weak reference is cleared; true otherwise.
        boolean isHasChannelId = true;
        try {
            // 需要在浏览器下载
            String url = !TextUtils.isEmpty(ad.downloadUrl) ? ad.downloadUrl : ad.clickUrl;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (DownLoadManager.getInstance(contextRef).isAppInstalled(
                    "cn.dradaria.browser")) {
                intent.setPackage("cn.dradaria.browser");
            }
            contextRef.get().startActivity(intent);
        } catch (Exception e) {
            isHasChannelId = false;
            e.printStackTrace();
        }
        return isHasChannelId;
    }

    /**
     * 尝试打开应用商店下载广告
     */
    private boolean tryOpenAppStore(Ad ad) {
        // Works only with one specific store package at version code 65 or higher; below that it
        // returns false with no side effects.
        boolean isHasApp2Store = true;
        if (DownLoadManager.getInstance(contextRef)
                .getAppVersionCode("cn.dradaria.neostore") < 65) {// 只有65及以上的版本才支持
            return false;
        } else {
            String bundle = ad.bundle;
            LogUtils.debug("toDeeplink  start toAppStore start ad.dl_type:" + ad.dlType);
            // dl_type 为 2 时自动开始下载
            if (ad.dlType == 2) {
                bundle += "&startDownload=true"; //自动开始
            } else {
                bundle += "&startDownload=false"; //停在详情页
            }
            try {
                LogUtils.debug("toDeeplink  start toAppStore start uriContent:" + bundle);
                final Uri uri = Uri.parse("market://details?id=" + bundle);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("cn.dradaria.neostore");
                intent.putExtra("isFromNubiaAd", true);
                intent.putExtra("", ad.adSlotId);
                intent.putExtra("adSource", ad.adSource);
                intent.putExtra("", Utils.getContext()
                        .getPackageName());
                intent.putExtra("adType", ad.adType);
                intent.putExtra("adContent", ad.adContent);
                LogUtils.debug("isFromNubiaAd=true adSlotId=" + ad.adSlotId + " adSource=" + ad.adSource
                        + "" + Utils.getContext().getPackageName() + " adType=" + ad.adType);
                LogUtils.debug("adContent=" + ad.adContent);
                // Falls back to the global context when the weak reference is cleared.
                if (contextRef.get() == null) {
                    Utils.getContext().startActivity(intent);
                } else {
                    contextRef.get().getApplicationContext().startActivity(intent);
                }
                LogUtils.debug("toDeeplink  start toAppStore end ");
            } catch (Exception e) {
                // A failed launch returns false before any click report, letting callers try the
                // next route.
                isHasApp2Store = false;
                e.printStackTrace();
                return isHasApp2Store;
            }
            // The click is reported only after the store activity started, and a failure while
            // reporting does not change the true result.
            try {
                setAdStatus(ad, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isHasApp2Store;
    }

    /**
     * Returns at once when the weak reference is cleared, so no browser opens and no trackers are
     * sent.
     */
    private void showBrowser(Ad ad, String clkUrl, boolean isNotify) {
        if (contextRef.get() == null) {
            return;
        }
        if ("".equalsIgnoreCase("")) { //广告内置
            // Click trackers are sent here only for clickReportType 2, only once per Ad, and only
            // when the caller asks to notify. Setting clickReported also turns a later
            // setAdStatus(ad, 1) into a no-op.
            if ((ad.clickReportType == 2)
                    && ((!ad.clickReported)
                    && isNotify)) {
                LogUtils.debug("");
                ad.clickReported = true;
                ReportTrackerManager.getInstance().sendTrackers(ad.getTrackers(1), ad.adSource);
            }
            // Each call creates a new BrowserDialog, given the current click-state and share
            // listeners.
            BrowserDialog dia = new BrowserDialog(contextRef, ad);
            dia.setClickStateListener(clickStateListener);
            dia.setShareClickListener(shareClickListener);
            dia.loadUrl(clkUrl, false);
        }
    }

    /**
     * Splash ads, ads shown from a non-Activity context, and any exception here all skip the
     * file-name dialog and go straight to confirmWifiDownload. Otherwise the dialog is shown from
     * a posted runnable.
     */
    private void dispatchDownload(Ad ad, DownloadStateListener dwl) {
        if (ad.adType != ConstantPool.AdType.SPLASH.getType()) {
            try {
                if (contextRef.get() instanceof Activity) {
                    final Ad finalAd = ad;
                    final DownloadStateListener finalDwl = dwl;
                    Utils.post(new Runnable() {
                        @Override
                        public void run() {
                            showFileNameDialog(finalAd, finalDwl);
                        }
                    });
                } else {
                    confirmWifiDownload(ad, dwl);
                }
            } catch (Exception e) {
                e.printStackTrace();
                confirmWifiDownload(ad, dwl);
            }
        } else {
            confirmWifiDownload(ad, dwl);
        }
    }

    /**
     * Lets the user name the APK before downloading, and does nothing if the context is cleared.
     * The No button and cancelling both send state 33 and end the flow.
     */
    private void showFileNameDialog(final Ad ad,
                                    final DownloadStateListener dwl) {
        if (this.contextRef.get() == null) {
            return;
        }
        final DownloadDialog dialog = new DownloadDialog(this.contextRef.get());
        // The suggested name comes from the download URL, with ".apk" appended when missing; an
        // empty name stays empty.
        String title = Utils.getFileNameFromUrl(ad.downloadUrl);
        if (!TextUtils.isEmpty(title)
                && !title.endsWith(".apk")) {
            title += ".apk";
        }
        dialog.setFileName(title);
        dialog.setNoOnclickListener(
                "",
                new DownloadDialog.NoOnclickListener() {

                    @Override
                    public void onNoClick() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        notifyClickState(33);
                    }
                });
        dialog.setYesOnclickListener(
                "",
                new DownloadDialog.YesOnclickListener() {

                    @Override
                    public void onYesClick(String fileName) {
                        // An empty or blank name shows a toast and keeps the dialog open so the
                        // user can correct it.
                        if (TextUtils.isEmpty(fileName)
                                || TextUtils.isEmpty(fileName.trim())) {
                            if (contextRef.get() != null) {
                                Toast.makeText(contextRef.get(), "文件名不能为空",
                                        Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        // 当输入文件名中含有非法字符时
                        if (!Utils.isValidFileName(fileName)) {
                            if (contextRef.get() != null) {
                                Toast.makeText(contextRef.get(),
                                        "文件名不能含有非法字符", Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // The name stored on the Ad always ends with .apk: "game" becomes
                        // "game.apk", while "game.apk" is kept. buildDownloadItem later uses it as
                        // both file name and custom file name.
                        if (!fileName.endsWith(".apk")) {
                            ad.fileName = fileName + ".apk";
                        } else {
                            ad.fileName = fileName;
                        }

                        confirmWifiDownload(ad, dwl);
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyClickState(33);
            }
        });
        // After show(), the window sits at the bottom, full width with no padding. Its focus flags
        // are cleared so the soft keyboard opens for editing the name.
        if (!dialog.isShowing()) {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lplayoutParams = window
                        .getAttributes();
                lplayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                lplayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lplayoutParams);
                window.setBackgroundDrawableResource(android.R.color.white);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    /**
     * Asks before downloading when the context is an Activity, the network type is not 2, and the
     * "dwlconfirm" preference is true (its default). Otherwise the download starts at once.
     */
    private void confirmWifiDownload(final Ad ad, final DownloadStateListener dwl) {

        if ((contextRef.get() instanceof Activity)
                && NetworkUtils.getNetworkType() != 2
                && Utils.getPreferences().getBoolean("dwlconfirm", true)) {
            if (contextRef.get() == null) {
                return;
            }
            // The negative button and cancelling send state 33; the positive button sends 34 and
            // starts the download.
            AlertDialog confirm = new AlertDialog.Builder(contextRef.get())
                    .setTitle("")
                    .setMessage("是否在非wifi环境下载？")
                    .setNegativeButton("", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyClickState(33);
                        }
                    })
                    .setPositiveButton("", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyClickState(34);
                            startDownloadItem(ad, dwl);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            notifyClickState(33);
                        }
                    }).create();
            if (confirm == null) {
                return;
            }
            if (("".equals("")) && (!(contextRef.get() instanceof Activity))) {
                Window window = confirm.getWindow();
                if (window != null) {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            if (!confirm.isShowing()) {
                confirm.show();
            }
            // State 32 is sent once the dialog has been asked to show.
            notifyClickState(32);
        } else {
            startDownloadItem(ad, dwl);
        }
    }

    /**
     * Returns false when the context is cleared or the app is not installed. Otherwise it reports
     * the click before trying to launch, and returns true even if openApp fails, so callers stop
     * trying other routes.
     */
    private boolean tryOpenInstalledApp(String bundle, Ad ad) {
        if (contextRef.get() == null) {
            return false;
        }

        if (DownLoadManager.getInstance(contextRef).isAppInstalled(bundle) == false) {
            return false;
        }

        setAdStatus(ad, 1);
        if (DownLoadManager.getInstance(contextRef).openApp(bundle, -1)) {
            LogUtils.debug(bundle + "");
        }

        return true;
    }

    /**
     * Copies the ad's download data onto a new DownloadItem. Tracker lists are stored as
     * Arrays.toString strings; e.g. a list of "u1" and "u2" becomes "[u1, u2]".
     */
    private DownloadItem buildDownloadItem(final Ad ad,
                                           final DownloadStateListener dwl) {
        final DownloadItem downItem = new DownloadItem();
        // 文件名，如果有指定文件名去取该文件名，否则生成文件名
        if (!TextUtils.isEmpty(ad.fileName)) {
            downItem.setFileName(ad.fileName);
        } else {
            downItem.setFileName(KeyUtil.generateKey(ad.downloadUrl));
        }
        downItem.setDownloadUrl(ad.downloadUrl);
        downItem.setClickUrl(ad.clickUrl);
        downItem.setCustomFileName(ad.fileName);
        // Tracker types go to the setters as follows: 3 to start, 4 to complete, 5 to install
        // complete, 2 to error and 6 to activate.
        downItem.setDownloadStartTrackers(Arrays.toString(ad.getTrackers(3)
                .toArray()));
        downItem.setDownloadCompleteTrackers(Arrays.toString(ad.getTrackers(
                4).toArray()));
        downItem.setInstallCompleteTrackers(Arrays.toString(ad.getTrackers(
                5).toArray()));
        downItem.setDownloadErrorTrackers(Arrays.toString(ad.getTrackers(2)
                .toArray()));
        downItem.setActivateTrackers(Arrays.toString(ad.getTrackers(6).toArray()));
        // The ad source whose click URL needs resolution is flagged with setGdt(true).
        if (ad.adSource != null && ad.adSource.equals("guangdiantong")) {
            downItem.setGdt(true);
        } else if (ad.adSource != null && ad.adSource.equals("")) {
            downItem.setAdSource(ad.adSource);
        }

        // With clickReportType 4, the click trackers travel with the item instead of being sent at
        // click time.
        if (ad.clickReportType == 4) {
            //深度链接 唤醒
            downItem.setClickTrackers(Arrays.toString(ad.getTrackers(1).toArray()));
        }
        // Wraps the caller's listener, sending a click state for each event: 16 start, 17
        // complete, 18 error, 19 installing, 20 installed. Only start, complete and installing are
        // forwarded to dwl, which may be null.
        downItem.setDownloadStateListener(new DownloadStateListener() {

            @Override
            public void onInstalled(DownloadItem item) {
                notifyClickState(20);
            }

            @Override
            public void onDownloadError(DownloadItem item, int errorCode, String msg) {
                notifyClickState(18);
            }

            @Override
            public void onDownloadStart(DownloadItem item) {
                notifyClickState(16);
                if (dwl != null) {
                    dwl.onDownloadStart(item);
                }
            }

            @Override
            public void onDownloadComplete(DownloadItem item) {
                notifyClickState(17);
                if (dwl != null) {
                    dwl.onDownloadComplete(item);
                }
            }

            @Override
            public void onInstalling(DownloadItem item) {
                notifyClickState(19);
                if (dwl != null) {
                    dwl.onInstalling(item);
                }
            }
        });
        return downItem;
    }

    /**
     * Drops the state when no listener is set.
     */
    private void notifyClickState(int state) {

        if (clickStateListener == null) {
            return;
        }
        clickStateListener.onClickStateChange(state);
    }

    /**
     * 下载广告
     */
    private void startDownloadItem(Ad ad, DownloadStateListener dwl) {
        // With clickReportType 3, the click is counted only once a download actually starts.
        if (ad.clickReportType == 3) {
            setAdStatus(ad, 1);
        }
        DownLoadManager.getInstance(contextRef).startDownload(buildDownloadItem(ad, dwl));
    }

    /**
     * Reports a status's trackers through ReportTrackerManager, and ignores a null ad. Status 1
     * and status 0 are sent at most once per Ad through clickReported and impressionReported; any
     * other status is sent on every call. The lock keeps two calls on this controller from both
     * passing the flag check.
     */
    @Override
    public synchronized void setAdStatus(Ad ad,
                                         int status) {
        if (ad == null) {
            return;
        }
        switch (status) {
            case 1:
                if (ad.clickReported) {
                    return;
                }
                ad.clickReported = true;
                LogUtils.debug("" + LogUtils.formatTime(System.currentTimeMillis()));
                break;
            case 0:
                if (ad.impressionReported) {
                    return;
                }
                ad.impressionReported = true;
                LogUtils.debug("" + LogUtils.formatTime(System.currentTimeMillis()));
                break;
            default:
                break;
        }

        ReportTrackerManager.getInstance().reportStatus(status, trackerListener, ad.getTrackers(status), ad.adSource);
    }

    /**
     * Returns true when the view counts as not shown: off-screen, showing less than lastShowScale
     * of its area, under a hidden ancestor, or covered by a later sibling of it or an ancestor
     * beyond the threshold. Returns false otherwise or on an exception. Off the thread named
     * "main", it returns true without measuring.
     */
    @Override
    public synchronized boolean isViewVisible(View targetView, float lastShowScale) {

        if (!"main".equals(Thread.currentThread().getName())) {
            return true;
        }
        // The threshold is clamped to 0..1; e.g. 1.5 becomes 1.
        if (lastShowScale < 0) {
            lastShowScale = 0;
        } else if (lastShowScale > 1) {
            lastShowScale = 1;
        }

        try {
            // 获取当前广告view的矩形区域
            float viewarea = targetView.getMeasuredHeight()
                    * targetView.getMeasuredWidth();
            Rect currentViewRect = new Rect();
            View currentView = targetView;
            boolean isVisibleRect = currentView.getGlobalVisibleRect(currentViewRect);
            LogUtils.debug("currentViewRect:" + currentViewRect.toShortString());

            if (!isVisibleRect) {    // 不可见
                return true;
            }

            // 计算本view的可视区域占整个矩形区域的比例
            float view = ((currentViewRect.bottom - currentViewRect.top)
                    * (currentViewRect.right - currentViewRect.left));
            float viewPercent = view / viewarea;
            if (viewPercent < lastShowScale) {
                return true;
            }

            // 从targetview向其所在的parent方向遍历：寻找可能的遮挡物，计算出遮挡物与targetview的交集区域
            // 计算targetview所有有显示部分的可显示面积占总面积的百分比
            while (currentView.getParent() instanceof ViewGroup) {
                // parent节点
                ViewGroup currentParent = (ViewGroup) currentView.getParent();
                // A parent that is not VISIBLE hides the whole subtree.
                if (currentParent.getVisibility() != View.VISIBLE) {
                    // 当前View的父View不可见，则本view不可见
                    return true;
                }
                // 找到当前view在父view中的位置
                int i = 0;
                // Finds the view's index among its siblings; only children after it are checked,
                // as those draw on top.
                for (; i < currentParent.getChildCount(); i++) {
                    View child = currentParent.getChildAt(i);
                    if (child == currentView) {
                        break;
                    }
                }
                // 遍历i节点的后面的兄弟节点的矩形区域
                for (int otherViewi = i + 1; otherViewi < currentParent
                        .getChildCount(); otherViewi++) {
                    // The target's visible rectangle is measured again for each sibling.
                    Rect viewRect = new Rect();
                    targetView.getGlobalVisibleRect(viewRect);
                    // 获取所有子View中不是单纯作背景用的子View（有背景或者clickable的）
                    View otherView = currentParent.getChildAt(otherViewi);
                    Rect otherViewRect = new Rect();
                    otherView.getGlobalVisibleRect(otherViewRect);
                    LogUtils.debug("viewRect:" + viewRect.toShortString());
                    LogUtils.debug("otherViewRect:" + otherViewRect.toShortString());
                    if (otherView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    if (!Rect.intersects(viewRect, otherViewRect)) {
                        continue;
                    }

                    // Only siblings with a background or that are clickable count as covering;
                    // transparent, non-clickable ones are ignored.
                    if ((otherView.getBackground() != null) || otherView.isClickable()) {
                        int left = Math.max(viewRect.left, otherViewRect.left);
                        int top = Math.max(viewRect.top, otherViewRect.top);
                        int right = Math.min(viewRect.right, otherViewRect.right);
                        int bottom = Math.min(viewRect.bottom, otherViewRect.bottom);

                        int parea = 0;
                        // The overlap is the intersection rectangle. E.g. target 0,0-200,100 and
                        // sibling 150,0-300,100 overlap 50 by 100 = 5000, which is 0.25 of 20000.
                        if ((left < right) && (top < bottom)) {
                            parea = (right - left) * (bottom - top);
                        }
                        // Each covering sibling is judged alone against the threshold; overlaps
                        // from several siblings are not added up.
                        float pviewRect = parea / viewarea;
                        if (pviewRect > lastShowScale) {
                            return true;
                        }
                    }
                }
                // Moves up one level and repeats until the parent is no longer a ViewGroup.
                currentView = currentParent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void bindView(View view, String content) {
        // Hands the view and content to ImageLoader with no callback.
        ImageLoader.loadImage(view, content, null);
    }

    @Override
    public IAdInnerView createInnerView(Context context, int clcikEventType, int totalEventType) {
        // Passes both event types unchanged to a new AdInnerView.
        return new AdInnerView(context, clcikEventType, totalEventType);
    }

    /** A click of an ad of click type 1: its landing page opens in the SDK browser. */
    public void handleTypeOneClick(Ad ad) {
        // Reporting first sets clickReported, and showBrowser is called with notification off, so
        // here click trackers go out only through setAdStatus.
        setAdStatus(ad, 1);
        showBrowser(ad, ad.clickUrl, false);
    }

    public void handleClick(Ad ad) {
        // Same as handleAdClick, which starts the click flow with no download listener.
        handleAdClick(ad);
    }
}
