/*
 * Sends an ad's tracking URLs at each stage of its life (show, click, detail view, download start,
 * download finish, install) and resolves the URL the ad leads to. Each report method reads a
 * numbered URL group from the wrapped Ad via getReplacedUrls and hands it to ReportTrackerManager.
 * When deeplink is "wk", it first adds one extra signed state URL built by buildAppStateUrl. Show
 * and click are sent at most once per instance through the adShown and adClicked flags. The
 * download stages keep the ad in CommonAdDBManager from download start until download completion
 * or activation.
 */
package com.zendalia.ssp.base.core.sdk.CommonAd;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.ssp.base.core.AdController;
import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.common.ParameterInfoProducer;
import com.zendalia.ssp.base.core.report.track.ReportTrackerManager;
import com.zendalia.ssp.base.core.request.ad.RequestUrlProcessor;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.listener.IGetDownLoadUrlListener;
import com.zendalia.ssp.base.core.request.ad.listener.IHttpListener;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;
import com.zendalia.ssp.sdk.AdManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one Ad and mutates it in place: click coordinates, the fetched destination link and the
 * click id are written back onto that shared object.
 */
public class RePortAd implements CommonAd {
    private Ad ad;
    /**
     * Set only after a show report is actually sent, so a covered view leaves it false and a later
     * call can try again.
     */
    private boolean adShown = false;
    private boolean adClicked = false;

    public RePortAd(Ad ad) {
        this.ad = ad;
    }

    @Override
    public String getAdId() {
        // Builds the id from the source plus the hash codes of three text fields, with 0 for an
        // empty or null field. For example, source 3 with only a tag set gives "3_0_<tag hash>_0".
        int key1 = 0;
        if (!TextUtils.isEmpty(ad.description)) {
            key1 = ad.description.hashCode();
        }
        int key2 = 0;
        if (!TextUtils.isEmpty(ad.tag)) {
            key2 = ad.tag.hashCode();
        }
        int key3 = 0;
        // Because subtitle is overwritten with the fetched destination link in requestDownloadUrl,
        // the id computed after a successful fetch can differ from one computed before it.
        if (!TextUtils.isEmpty(ad.subtitle)) {
            key3 = ad.subtitle.hashCode();
        }
        String key = ad.adSource + "_" + key1 + "_" + key2 + "_" + key3;

        return key;
    }

    @Override
    public void attachViewAt(View adView, int[] areaArray) {
        try {
            if (null != areaArray && areaArray.length > 0) {
                for (int i = 0; i < areaArray.length; i++) {

                }
            }

            // Returns early once the show has been sent, so repeated attach calls send group 0
            // only once.
            LogUtils.debug("OnAdShow isAdShow:" + adShown + ",reportad:" + this);
            if (adShown) {
                return;
            }

            // The state URL is only added for "wk" ads; for others it stays empty and is skipped
            // by the isEmpty check below.
            String wkUrl = "";
            if (ad.deeplink != null && ad.deeplink.equals("wk")) {
                wkUrl = buildAppStateUrl(AdManager.AppDownloadState.APP_SHOW, ad.title);
                LogUtils.debug("wkUrl " + wkUrl);
            }


            // Group 0 holds the show-tracking URLs; the state URL is added to this same returned
            // set before sending.
            Set<String> urls = ad.getReplacedUrls(0);
            if (!TextUtils.isEmpty(wkUrl))
                urls.add(wkUrl);
            // A null view skips the coverage check and reports at once. Otherwise the show is sent
            // only when less than half of the view is hidden.
            if (null == adView || !isViewCovered(adView, 0.5f)) {
                LogUtils.debug("OnAdShow ViewCovered");
                ReportTrackerManager.getInstance().reportTrack(urls, ad.deeplink);
                adShown = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setViewSize(int x, int y, int upX, int upY) {
        // Despite its name, this sends the click-tracking group (index 1) once, after storing the
        // touch-down and touch-up points on the ad so the replaced URLs can carry them.
        LogUtils.debug("OnAdClick:" + adClicked + ",reportad:" + this);
        if (adClicked) {
            return;
        }

        // The coordinates must be written before getReplacedUrls(1) is called, since that call
        // reads them from the same ad.
        ad.downX = x;
        ad.downY = y;
        ad.upX = upX;
        ad.upY = upY;

        LogUtils.debug("send " + ad.getReplacedUrls(1));
        ReportTrackerManager.getInstance().reportTrack(ad.getReplacedUrls(1), ad.deeplink);
        adClicked = true;

    }

    @Override
    public void reportShow() {
        // Sends the click group with all coordinates zero and marks the instance clicked, so a
        // later setViewSize call sends nothing.
        setViewSize(0,0,0,0);
    }


    @Override
    public void reportDetailShow(String pname) {
        try {
            LogUtils.debug("OnAdDetailShow");
            String wkUrl = "";
            if (ad.deeplink != null && ad.deeplink.equals("wk")) {
                wkUrl = buildAppStateUrl(AdManager.AppDownloadState.APP_SHOW, pname);
            }
            // Group 7 carries the detail-page show URLs; the "wk" state URL uses the APP_SHOW
            // base, like attachViewAt, but with the given package name instead of the title.
            Set<String> urls = ad.getReplacedUrls(7);

            if (!TextUtils.isEmpty(wkUrl))
                urls.add(wkUrl);

            if (Config.getNetEnvironment() == Config.NetEnvironment.DEBUG) {
                LogUtils.debug("send " + urls);
            }
            ReportTrackerManager.getInstance().reportTrack(urls, ad.deeplink);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPackageName(String pname) {
        try {
            // Despite its name, this reports the start of an app download: group 2 plus the
            // APP_START_DOWNLOAD state URL.
            LogUtils.debug("OnAppStartDownload");
            String wkUrl = "";
            if (ad.deeplink != null && ad.deeplink.equals("wk")) {
                wkUrl = buildAppStateUrl(AdManager.AppDownloadState.APP_START_DOWNLOAD, pname);
            }

            Set<String> urls = ad.getReplacedUrls(2);

            if (!TextUtils.isEmpty(wkUrl))
                urls.add(wkUrl);

            if (Config.getNetEnvironment() == Config.NetEnvironment.DEBUG) {
                LogUtils.debug("send " + urls);
            }
            ReportTrackerManager.getInstance().reportTrack(urls, ad.deeplink);

            try {
                // Storing the ad keeps it in the database until reportDownloadStart or
                // reportActive removes it. Its own try block means a database failure does not
                // affect the report already sent.
                CommonAdDBManager.getInstance(Utils.getContext()).saveAd(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportDownloadStart(String pname) {
        try {
            String wkUrl = "";
            if (ad.deeplink != null && ad.deeplink.equals("wk")) {
                // Pairs group 3 with the APP_DOWNLOAD_COMPLETE state URL, i.e. the extraField6
                // base.
                wkUrl = buildAppStateUrl(AdManager.AppDownloadState.APP_DOWNLOAD_COMPLETE, pname);
            }

            Set<String> urls = ad.getReplacedUrls(3);

            if (!TextUtils.isEmpty(wkUrl))
                urls.add(wkUrl);

            if (Config.getNetEnvironment() == Config.NetEnvironment.DEBUG) {
                LogUtils.debug("send " + urls);
            }
            ReportTrackerManager.getInstance().reportTrack(urls, ad.deeplink);

            // Runs only after reportTrack returns without throwing; an exception from the tracker
            // skips the delete.
            CommonAdDBManager.getInstance(Utils.getContext()).deleteAd(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportInstall(String pname) {
        try {
            String wkUrl = "";
            if (ad.deeplink != null && ad.deeplink.equals("wk")) {
                wkUrl = buildAppStateUrl(AdManager.AppDownloadState.APP_INSTALL_COMPLETE, pname);
            }

            // Group 4 carries the install-complete URLs. The database entry is not touched here.
            Set<String> urls = ad.getReplacedUrls(4);

            if (!TextUtils.isEmpty(wkUrl))
                urls.add(wkUrl);


            if (Config.getNetEnvironment() == Config.NetEnvironment.DEBUG) {
                LogUtils.debug("send " + urls);
            }
            ReportTrackerManager.getInstance().reportTrack(urls, ad.deeplink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportActive(String pname) {
        try {
            // Activation sends no tracking URLs; it only drops the stored ad.
            CommonAdDBManager.getInstance(Utils.getContext()).deleteAd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestDownloadUrl(final IGetDownLoadUrlListener listener, int x, int y, int upX, int upY) {
        //里面有网络请求
        if (this.ad.deeplink != null && this.ad.deeplink.equals("guangdiantong") && this.ad.tag != null && !this.ad.dstLinkFetched) {
            this.ad.downX = x;
            this.ad.downY = y;
            this.ad.upX = upX;
            this.ad.upY = upY;
            // Fills each placeholder in the tag template with the ad's size and the click
            // coordinates just stored. For example, a down point of 10,20 turns "__DOWN_X__" into
            // "10" and "__DOWN_Y__" into "20".
            String mUrl = this.ad.tag.replace("__REQ_WIDTH__", this.ad.reqWidth+"")
                    .replace("__REQ_HEIGHT__", this.ad.reqHeight+"")
                    .replace("__WIDTH__", this.ad.width+"")
                    .replace("__HEIGHT__", this.ad.height+"")
                    .replace("__DOWN_X__", this.ad.downX+"")
                    .replace("__DOWN_Y__", this.ad.downY+"")
                    .replace("__UP_X__", this.ad.upX+"")
                    .replace("__UP_Y__", this.ad.upY+"")

            ;

            LogUtils.debug("mUrl " + mUrl);
            RequestUrlProcessor processor = new RequestUrlProcessor(mUrl, new IHttpListener() {
                @Override
                public void onResponse(String response) {
                    // A null response is passed on as a null link, posted to the UI thread like
                    // every other outcome of this request.
                    if(response == null){
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadUrlReceived(null);
                            }
                        });
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Expects {"ret":0,"data":{"dstlink":...,"clickid":...}}. Any other ret,
                        // or a missing key (getString throws JSONException), ends with a null
                        // callback.
                        int ret = jsonObject.getInt("ret");
                        if(ret == 0) {
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            String dstlink = dataJsonObject.getString("dstlink");
                            String clickid = dataJsonObject.getString("clickid");
                            // The fetched link is stored in subtitle and read back in the
                            // callback, and dstLinkFetched stops further requests for this ad.
                            ad.subtitle = dstlink;
                            ad.clickId = clickid;
                            ad.dstLinkFetched = true;

                            if (listener != null) {
                                Utils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadUrlReceived(ad.subtitle);
                                    }
                                });
                            }

                        }else {
                            Utils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadUrlReceived(null);
                                }
                            });
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadUrlReceived(null);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadUrlReceived(null);
                            }
                        });
                    }

                }
            });
            processor.startProcess();
        } else {
            // Calls the listener directly when already on the thread named "main", and otherwise
            // posts it, so the callback runs on the UI thread in both cases.
            if ("main".equals(Thread.currentThread().getName())) {
                listener.onDownloadUrlReceived(this.ad.subtitle);
            } else {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadUrlReceived(ad.subtitle);
                    }
                });
            }
        }
    }

    @Override
    public String buildUrl(int x, int y, int upX, int upY) {
        // Non-"guangdiantong" ads get the raw tag back unchanged, which may be null.
        String url = ad.tag;
        if (this.ad.deeplink != null && this.ad.deeplink.equals("guangdiantong") && this.ad.tag != null) {
            // Same placeholder substitution as requestDownloadUrl, but with no network request and
            // without changing dstLinkFetched.
            this.ad.downX = x;
            this.ad.downY = y;
            this.ad.upX = upX;
            this.ad.upY = upY;
            url = this.ad.tag.replace("__REQ_WIDTH__", this.ad.reqWidth+"")
                    .replace("__REQ_HEIGHT__", this.ad.reqHeight+"")
                    .replace("__WIDTH__", this.ad.width+"")
                    .replace("__HEIGHT__", this.ad.height+"")
                    .replace("__DOWN_X__", this.ad.downX+"")
                    .replace("__DOWN_Y__", this.ad.downY+"")
                    .replace("__UP_X__", this.ad.upX+"")
                    .replace("__UP_Y__", this.ad.upY+"");
        }
        return url;
    }

    @Override
    public void attachView(View adView) {
    }

    @Override
    public void attachContext(Context context) {
        // Only a weak reference is handed to AdController. A null context falls back to the
        // application context from Utils.
        WeakReference<Context> contextWeakReference;
        if (context != null) {
            contextWeakReference = new WeakReference<Context>(context);
        } else {
            contextWeakReference = new WeakReference<Context>(Utils.getContext());
        }

        LogUtils.debug("onJsAdClick ad.cl_type: " + ad.orientation);
        AdController adController = new AdController(contextWeakReference);
        // An orientation value of 1 selects handleTypeOneClick; every other value goes to the
        // general click handler.
        if (ad.orientation == 1) {
            adController.handleTypeOneClick(ad);
        } else {
            adController.handleClick(ad);
        }
    }


    /**
     * Returns "" for an empty package name, which makes every caller skip adding the URL.
     */
    private String buildAppStateUrl(AdManager.AppDownloadState state, String pname) {
        if (!TextUtils.isEmpty(pname)) {
            String url, param = null, paramSign = null;
            try {
                // The signature input joins the request parameters, the encoded package name, the
                // lower-case encrypted IMEI, the host app's package name and extraField3, in that
                // order. Changing the order changes the sign.
                paramSign = ParameterInfoProducer.getAdRequestParams(ad) + "&package="
                        + URLEncoder.encode(pname, "utf-8") + Config.getLowerEncryptedImei() + Utils.getContext().getPackageName()
                        + ad.extraField3;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each state reads its base URL from a different extra field: start download 5, show
            // 7, install complete 8, download complete 6.
            switch (state) {
                case APP_START_DOWNLOAD:
                    url = ad.extraField5;
                    break;
                case APP_SHOW:
                    url = ad.extraField7;
                    break;
                case APP_INSTALL_COMPLETE:
                    url = ad.extraField8;
                    break;
                case APP_DOWNLOAD_COMPLETE:
                    url = ad.extraField6;
                    break;
                default:
                    url = null;
                    break;
            }
            try {
                param = ParameterInfoProducer.getAdParams(ad);
                LogUtils.debug("get param " + param);
                // The final URL is the base plus the ad parameters, the encoded package and a
                // lower-case sign. Only the sign input includes the IMEI, the app package and
                // extraField3.
                url += param + "&package=" + URLEncoder.encode(pname, "utf-8");
                url += "&sign=" + KeyUtil.getSign(paramSign).toLowerCase();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return url;
        } else {
            return "";
        }
    }


    public String getAdHeadline() {
        return ad.bodyText;

    }


    private synchronized boolean isViewCovered(View adView, float coverage) {
        // Off the thread named "main" the view is treated as covered, so attachViewAt sends no
        // show from a background thread.
        if (!"main".equals(Thread.currentThread().getName())) {
            return true;
        }
        // Clamps the threshold to the range 0 to 1 before it is compared with area fractions.
        if (coverage < 0f) {
            coverage = 0;
        } else if (coverage > 1) {
            coverage = 1;
        }

        try {
            // The full area comes from the measured size, while visibility comes from the
            // on-screen rectangle. The fraction below is visible area divided by measured area.
            float adArea = adView.getMeasuredHeight() * adView.getMeasuredWidth();
            View child = adView;
            Rect viewRect = new Rect();
            //获取广告view的位置、大小Rect
            boolean visible = child.getGlobalVisibleRect(viewRect);
            LogUtils.debug("currentViewRect:" + viewRect.toShortString());
            if (!visible)//广告view本身不可见
                return true;
            // For example, a 200x100 view has area 20000. If only 200x40 is visible, that gives
            // 8000/20000 = 0.4, which is below 0.5, so the view counts as covered.
            float visiblePercentageOfOne = (viewRect.bottom - viewRect.top)
                    * (viewRect.right - viewRect.left) / adArea;
            if (visiblePercentageOfOne < coverage)//广告view已经被遮挡
            {
                return true;
            }

            // Walks up each ancestor and checks only siblings with a higher index than the current
            // child, i.e. those added after it.
            while (child.getParent() instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) child.getParent();
                if (parentView.getVisibility() != View.VISIBLE) {//parentView不可见
                    return true;
                }

                // If the child is not found, startIndex ends at the child count and the sibling
                // loop below does not run.
                int startIndex = 0;
                //找到child在parentView中的索引
                for (int i = 0; i < parentView.getChildCount(); i++) {
                    if (parentView.getChildAt(i) == child) {
                        break;
                    } else {
                        startIndex++;
                    }
                }
                for (int i = startIndex + 1; i < parentView.getChildCount(); i++) {
                    viewRect = new Rect();
                    adView.getGlobalVisibleRect(viewRect);
                    View view = parentView.getChildAt(i);

                    Rect ViewRectUpperAnX = new Rect();
                    view.getGlobalVisibleRect(ViewRectUpperAnX);
                    LogUtils.debug("viewRect:" + viewRect.toShortString());
                    LogUtils.debug("otherViewRect:" + ViewRectUpperAnX.toShortString());
                    if (view.getVisibility() != View.VISIBLE) {//判断view是否可见
                        continue;
                    }
                    if (!Rect.intersects(viewRect, ViewRectUpperAnX))//判断该view和广告view是否相交
                    {
                        continue;
                    }
                    // A sibling with no background that is also not clickable is ignored even when
                    // it overlaps.
                    if (view.getBackground() == null && !view.isClickable()) {//view既没有背景又不可点击
                        continue;
                    }
                    // Computes the intersection of the two rectangles. For example, an ad at
                    // 0,0,200,100 and a sibling at 150,0,300,100 overlap in 50x100 = 5000, which
                    // is 0.25 of 20000, below 0.5, so the check continues.
                    int left = Math.max(viewRect.left, ViewRectUpperAnX.left);
                    int top = Math.max(viewRect.top, ViewRectUpperAnX.top);
                    int right = Math.min(viewRect.right, ViewRectUpperAnX.right);
                    int bottom = Math.min(viewRect.bottom, ViewRectUpperAnX.bottom);
                    float sAbove = 0;
                    if (left < right && top < bottom) sAbove = (right - left) * (bottom - top);
                    visiblePercentageOfOne = sAbove / adArea;
                    // Each sibling is compared on its own; overlaps from several siblings are not
                    // added together.
                    if (visiblePercentageOfOne > coverage) {
                        return true;
                    }
                }
                // Moving up means the parent's later siblings are checked next, and so on until
                // the parent is no longer a ViewGroup.
                child = parentView;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //如果检测均通过，则未遮挡，返回fasle
        return false;
    }

    @Override
    public void setDownloadUrl(String url) {
        // Overwrites the ad's download URL.
        this.ad.downloadUrl = url;
    }
}
