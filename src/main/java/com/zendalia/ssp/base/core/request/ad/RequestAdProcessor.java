/*
 * Runs one ad request and reports the result to an AdStateChangListener. startProcess checks the
 * network and the slot id, then hands off to the base processor, which builds a RequestAdTask and
 * later calls onResponse, onFailure or onNetworkException. A successful body is parsed into Ad
 * beans, and along the way the request id, the refresh interval and the server switches are
 * written to preferences and static config. onResponse then picks a primary ad, checks it against
 * the display timeout and the requested type, and passes it on. Every failure goes through
 * postError, and errorInfo holds the timestamps that the timeout check compares.
 */
package com.zendalia.ssp.base.core.request.ad;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.frame.listeners.AdStateChangListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.report.track.ReportTrackerManager;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.bean.AdParameter;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAdProcessor extends AbsNetProcessor {
    private AdParameter adParameter;
    /**
     * Shared with the caller: requestTime is set in startProcess and again on state 0, returnTime
     * on every reply path, and their difference is checked in onResponse.
     */
    private ErrorInfo errorInfo;
    private AdStateChangListener listener;

    RequestAdProcessor(final AdParameter parameter, ErrorInfo mErrorInfo, AdStateChangListener listener) {
        this.listener = listener;
        this.adParameter = parameter;
        this.errorInfo = mErrorInfo;
    }

    @Override
    public void onNetworkException() {
        errorInfo.returnTime = System.currentTimeMillis();
        // Uses the same code -1280 as the no-network check in startProcess, so listeners see both
        // cases as one code.
        postError("网络异常", -1280, "");
    }

    @Override
    public void onStateChanged(int type) {
        LogUtils.info("type:" + type);
        if (listener != null) {
            final long curTime = System.currentTimeMillis();
            // Type 0 restarts the timing window by overwriting requestTime, and every type, 0
            // included, is still forwarded to onLoadFailed.
            if (type == 0) {
                errorInfo.requestTime = curTime;
            }
            listener.onLoadFailed(type);
        }
    }

    @Override
    public void onFailure(String errorMsg, int code) {
        errorInfo.returnTime = System.currentTimeMillis();
        postError(errorMsg, code, "");
    }

    @Override
    public void onResponse(HttpResult httpResult) throws Exception {
        errorInfo.returnTime = System.currentTimeMillis();

        // Null means either the body was empty or parseResponse already posted a business error,
        // so nothing more is reported here.
        final ArrayList<Ad> adList = parseResponse(httpResult.getContent());
        if (adList == null) {
            return;
        }
        if (adList.isEmpty()) {
            postError("广告返回空集合", -7, "");
            return;
        }

        Ad ad = null;
        Ad sub = null;
        // Ads with duration 6 and splash type go to sub, with the last one seen before the break
        // kept, and the first ad of any other duration goes to ad; an ad with duration 6 but
        // another type is skipped. For example, with [A(dur 5), B(dur 6, splash)], ad is A and sub
        // is B.
        for (Ad bean : adList) {
            if (bean.duration == 6 && bean.adType == ConstantPool.AdType.SPLASH.getType()) {
                sub = bean;
            } else if (bean.duration != 6 && ad == null) {
                ad = bean;
            }
            if (ad != null && sub != null) {
                break;
            }
        }
        // The six-second splash becomes the returned ad and carries the normal ad in its ad field,
        // which stays null if no normal ad came back.
        if (sub != null) {
            sub.ad = ad;
            ad = sub;
        }

        if (ad == null) {
            postError("广告返回空集合", -7, "");
            return;
        }

        ad.landingUrl = httpResult.getContent();

        final long curTime = System.currentTimeMillis();
        LogUtils.info(
                "onDataReceived curTime:" + curTime + ",mErrorInfo.requestTime:" + errorInfo.requestTime + ",ad.rqto:"
                        + ad.displayTimeout + ",mErrorInfo.returnTime:" + errorInfo.returnTime);
        if (adParameter.adType != ConstantPool.AdType.LOCKAD) {
            // For example, with requestTime 1000, returnTime 4000 and displayTimeout 3000, the gap
            // 3000 >= 3000 posts -2, which also reaches onAdError with the ad's extraData. Lock
            // ads skip this check.
            if (errorInfo.returnTime - errorInfo.requestTime >= ad.displayTimeout) {
                postError(adParameter.adType.getName() + "请求超时   ：   " + ad.displayTimeout, -2, ad.extraData);
                return;
            }
        }

        // 服务器返回的广告类型与调用者要求的广告类型不一致时报错
        if (ad.adType != adParameter.adType.getType()) {
            // Separates a type the server sent that is unknown from one that is known but does not
            // match; both report code -6.
            ConstantPool.AdType adType = ConstantPool.AdType.getAdTypeByType(ad.adType);
            if (adType == null) {
                postError("未知 广告类型 ： " + ad.adType, -6, ad.extraData);
                return;
            }
            postError(adType.getName() + "  无法转换成  " + adParameter.adType.getName() + "  展示 ", -6, ad.extraData);
            return;
        }

        if (listener != null) {
            // List types get every parsed ad, each stamped with the raw response, and not only the
            // selected one; all other types get just the selected ad.
            if (ad.adType == ConstantPool.AdType.NATIVE.getType() || ad.adType == ConstantPool.AdType.SEARCH.getType()
                    || ad.adType == ConstantPool.AdType.LOCKAD.getType()) {
                for (int i = 0; i < adList.size(); i++) {
                    adList.get(i).landingUrl = httpResult.getContent();
                }
                listener.onAdListLoaded(adList);
            } else {
                listener.onAdLoaded(ad);
            }
        } else {
            LogUtils.debug("回调Listener == null");
        }
    }

    @Override
    protected AbsNetTask createTask() {
        return new RequestAdTask(adParameter);
    }

    /**
     * Logging and dispatchError run inside a Runnable passed to Utils.post rather than directly in
     * the caller.
     */
    private void postError(final String errorMsg, final int errorCode, final String extra) {
        Utils.post(new Runnable() {

            @Override
            public void run() {

                LogUtils.info("onAdLoadFailed errorMsg:" + errorMsg);
                LogUtils.info("onAdLoadFailed errorCode:" + errorCode);

                dispatchError(errorMsg, errorCode, extra);
            }
        });
    }

    @Override
    public void startProcess() {
        // Called before the checks, so the listener sees onLoadStart even when the request is
        // rejected right away.
        notifyRequestStart();
        final int netType = NetworkUtils.getNetworkType();
        if (netType == -1) {// 网络状态
            postError("无网络", -1280, "");
            return;
        } else if (TextUtils.isEmpty(adParameter.slotId)) {// 判断广告ID
            postError("广告 id 为空", -1281, "");
            return;
        }
        super.startProcess();
        errorInfo.requestTime = System.currentTimeMillis();

        // These fields are copied only when the request actually starts; the two early-error paths
        // leave them unset.
        errorInfo.adSlotId = adParameter.slotId;
        errorInfo.appId = adParameter.appId;
        errorInfo.adType = adParameter.adType;
        LogUtils.info("广告开始请求:" + LogUtils.formatTime(errorInfo.requestTime));
    }

    public void dispatchError(String describe, int errorCode, String extra) {
        if (listener != null) {
            // Only the timeout code -2 also triggers onAdError with the extra data, and every
            // error still reaches onAdEvent.
            if (errorCode == -2) {
                listener.onAdError(extra);
            }
            listener.onAdEvent(describe, errorCode);
        }
    }

    private void notifyRequestStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    /**
     * Returns null after an empty body or a non-zero error code, an empty list when adms is
     * missing, and otherwise one Ad per non-null array entry.
     */
    private synchronized ArrayList<Ad> parseResponse(String res) throws JSONException {
        if (TextUtils.isEmpty(res)) {
            LogUtils.error("json 为空！");
            return null;
        }

        JSONObject obj = new JSONObject(res);

        // getString throws JSONException when request_id is missing, and this propagates out of
        // onResponse. The id is saved before error_code is checked, so a no-ad reply still updates
        // it.
        errorInfo.responseId = obj.getString("request_id");

        // 保存请求id
        String requestId = errorInfo.responseId;
        try {
            SharedPreferences.Editor editor = Utils.getPreferences().edit();
            editor.putString("sp_request_id", requestId);
            editor.commit();
        } catch (java.lang.Exception e2) {
            e2.printStackTrace();
        }
        LogUtils.info("---mErrorInfo.request_id:" + requestId);
        int errorCode = obj.getInt("error_code");

        // 保存请求广告的时间
        RequestAdManager.getInstance().requestInterval = System.currentTimeMillis();
        LogUtils.info("---getBeanFromJson requestTime:" + RequestAdManager.getInstance().requestInterval);

        // Stored in milliseconds, so for example a cycle of 30 is saved as 30000.
        if (obj.has("ad_refresh_cycle")) {
            // 刷新间隔，单位为s
            final int time = obj.getInt("ad_refresh_cycle");
            LogUtils.info("---getBeanFromJson time:" + time);
            // 保存请求广告间隔
            try {
                SharedPreferences.Editor editor = Utils.getPreferences().edit();
                editor.putInt("sp_request_interval", time * 1000);
                editor.commit();
            } catch (java.lang.Exception e2) {
                e2.printStackTrace();
            }
        }
        // Code 6 is reported as no ad and any other non-zero code with its number; both return
        // null so onResponse stops without posting a second error.
        if (errorCode == 6) {
            postError("无广告", errorCode, "");
            return null;
        } else if (errorCode != 0) {
            postError("business_error_code:" + errorCode, errorCode, "");
            return null;
        }
        // 返回0解析其它字段
        saveSwitches(obj);

        ArrayList<Ad> adList = new ArrayList<>();
        // A missing adms array yields an empty list, which onResponse turns into error -7.
        JSONArray adArr = obj.optJSONArray("adms");
        if (adArr == null) {
            LogUtils.warn("服务器返回的广告集合为null");
            return adList;
        }
        for (int i = 0; i < adArr.length(); i++) {
            JSONObject adObj = adArr.optJSONObject(i);
            if (adObj == null) {
                continue;
            }
            // Each kept ad is stamped with this response's request id.
            Ad bean = RequestAdManager.getInstance().parseAd(adObj, true);
            bean.requestId = requestId;
            adList.add(bean);
        }
        return adList;
    }

    /**
     * 保存各种开关配置
     */
    private void saveSwitches(JSONObject obj) throws JSONException {
        // Both timing fields are required, since getLong throws when they are missing. They are
        // converted from seconds to milliseconds only when positive, so 86400 becomes 86400000 and
        // zero keeps the old value.
        long dayMillis = obj.getLong("expiration_time");
        if (dayMillis > 0) {
            ReportTrackerManager.dayMillis = dayMillis * 1000;
        }

        long cacheExpiry = obj.getLong("get_ad_in_same_view_interval");
        if (cacheExpiry > 0) {
            Config.cacheExpiry = cacheExpiry * 1000;
        }

        SharedPreferences.Editor editor = Utils.getPreferences().edit();
        // Each optional flag has its own try block so a missing one does not stop the rest, and
        // all edits are committed together at the end.
        try {
            boolean dexUpdateSwitch = (obj.getInt("swich")) == 1;
            editor.putBoolean("dex_update_switch", dexUpdateSwitch);
        } catch (Exception e) {
            LogUtils.warn("无自更新开关字段返回");
        }
        try {
            int reportCrashLogSwitch = obj.getInt("brkdwn");
            editor.putInt("is_report_crash_log_switch", reportCrashLogSwitch);
        } catch (Exception e) {
            LogUtils.warn("无上报异常开关字段返回");
        }
        try {
            boolean dwlconfirm = (obj.getInt("dwlconfirm") == 1);
            editor.putBoolean("dwlconfirm", dwlconfirm);
        } catch (Exception e) {
            LogUtils.warn("无下载二次确认开关字段返回");
        }
        try {
            boolean lgSwh = (obj.getInt("lg_swh") == 1);
            editor.putBoolean("lg_swh", lgSwh);
        } catch (Exception e) {
            LogUtils.warn("无logo开关字段返回");
        }

        editor.commit();
    }
}
