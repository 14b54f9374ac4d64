/*
 * Reports ad events to a remote service. Each report method copies the ad's ids into a fresh
 * AdEventReport, fills the fields for that event, and hands it to sendReport, which serializes it
 * to JSON and calls RemoteCallClient under an event-specific method name. API statistics take a
 * separate path that sends an ApiStatisticsReq and registers a callback that logs a warning when
 * the reply code is not 200. Several events reuse generic report fields for other data, so the
 * receiving side must read them by method name.
 */
package com.huawei.openalliance.ad.processor;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdLogger;
import com.huawei.openalliance.ad.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.beans.inner.ApiStatisticsReq;
import com.huawei.openalliance.ad.beans.inner.ApiStatisticsRsp;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.ipc.RemoteCallClient;
import com.huawei.openalliance.ad.utils.JsonSerializer;

import java.util.List;

public class EventReporter {

    /**
     * A null content still returns a report, just with no ids set, so most callers send id-less
     * events; the show-event path checks for null first instead.
     */
    public static AdEventReport buildEventReport(AdContentData content) {
        AdEventReport report = new AdEventReport();
        if (content != null) {
            report.setContentId(content.getContentId());
            report.setSlotId(content.getSlotId());
            report.setTemplateId(content.getTemplateId());
            report.setAdId(content.getAdId());
            report.setCreativeId(content.getCreativeId());
        }
        return report;
    }

    public static void reportApiStatistics(Context context, ApiStatisticsReq req) {
        sendApiStatistics(context, "apistatistics", req);
    }

    public static void reportShowStartEvent(Context context, AdContentData content) {
        sendReport(context, "reportShowStartEvent", buildEventReport(content));
    }

    /**
     * Click with an outcome: clickResult goes into status and reason into extra, while clickSign
     * is stored in the link field.
     */
    public static void reportClick(Context context, AdContentData content,
            int actionType, int areaType, String clickSign, int clickResult, String reason) {
        AdEventReport evt = buildEventReport(content);
        evt.setActionType(actionType);
        evt.setAreaType(areaType);
        evt.setLink(clickSign);
        evt.setStatus(clickResult);
        evt.setExtra(reason);
        sendReport(context, "rptClickEvent", evt);
    }

    /**
     * Same as the overload above, but leaves status unset, for clicks without a result code.
     */
    public static void reportClick(Context context, AdContentData content,
            int actionType, int areaType, String clickSign, String reason) {
        AdEventReport evt = buildEventReport(content);
        evt.setActionType(actionType);
        evt.setAreaType(areaType);
        evt.setLink(clickSign);
        evt.setExtra(reason);
        sendReport(context, "rptClickEvent", evt);
    }

    /** The urls the click handler opened go in the link field, comma separated. */
    public static void reportClickEvent(Context context, AdContentData content,
            int actionType, int areaType, List<String> clickUrls, String source) {
        AdEventReport evt = buildEventReport(content);
        evt.setActionType(actionType);
        evt.setAreaType(areaType);
        // A null list leaves link null, while an empty list is joined to an empty string.
        evt.setLink(clickUrls == null ? null : TextUtils.join(",", clickUrls));
        evt.setExtra(source);
        sendReport(context, "rptClickEvent", evt);
    }

    public static void reportClose(Context context, AdContentData content,
            int actionType, int areaType, List<String> reasons) {
        AdEventReport evt = buildEventReport(content);
        evt.setActionType(actionType);
        evt.setAreaType(areaType);
        evt.setCloseReasons(reasons);
        sendReport(context, "rptCloseEvt", evt);
    }

    /**
     * Marks the ad as shown, storing the duration in showTime and the visible ratio in showType;
     * network type and session stay null.
     */
    public static void reportShowDuration(Context context, AdContentData content,
            long showDuration, int showRatio) {
        reportShowEvent(context, content, null, true, showDuration, showRatio, null, null);
    }

    /**
     * resultCode goes into status as is, including null.
     */
    public static void reportAppOpen(Context context, AdContentData content,
            Integer resultCode) {
        AdEventReport evt = buildEventReport(content);
        evt.setStatus(resultCode);
        sendReport(context, "rptAppOpenEvt", evt);
    }

    /**
     * Not-yet-shown event: showed is false and there is no session id; nothing is sent when
     * content is null.
     */
    public static void reportShow(Context context, AdContentData content, Long showTime, Integer showType, Integer networkType, String extra) {
        reportShowEvent(context, content, null, false, showTime, showType, networkType, extra);
    }

    public static void reportShowStartEvent(Context context, AdContentData content, String sessionId) {
        AdEventReport evt = buildEventReport(content);
        evt.setCustomData(sessionId);
        sendReport(context, "reportShowStartEvent", evt);
    }

    /**
     * Session variant of the click report: the session id travels in customData alongside the
     * click fields.
     */
    public static void reportClick(Context context, AdContentData content, String sessionId,
            int actionType, int areaType, String clickSign, int clickResult, String reason) {
        AdEventReport evt = buildEventReport(content);
        evt.setActionType(actionType);
        evt.setAreaType(areaType);
        evt.setLink(clickSign);
        evt.setStatus(clickResult);
        evt.setCustomData(sessionId);
        evt.setExtra(reason);
        sendReport(context, "rptClickEvent", evt);
    }

    /**
     * Puts the intent result code in openType rather than status, unlike reportAppOpen.
     */
    public static void reportIntentOpen(Context context, AdContentData content, String packageName,
            Integer flags, Integer resultCode) {
        AdEventReport evt = buildEventReport(content);
        evt.setPackageName(packageName);
        evt.setIntentFlag(flags);
        evt.setOpenType(resultCode);
        sendReport(context, "rptIntentOpenEvt", evt);
    }

    public static void reportShowWithId(Context context, AdContentData content, String sessionId,
            Long showTime, Integer showType, Integer networkType, String reason) {
        reportShowEvent(context, content, sessionId, false, showTime, showType, networkType, reason);
    }

    /**
     * videoScene is carried in the packageName field and videoState in completeType, so the
     * receiver must decode them by method name.
     */
    public static void reportVideoState(Context context, AdContentData content, String videoScene,
            Long playTime, Long videoDuration, Integer videoState, Integer netType) {
        AdEventReport evt = buildEventReport(content);
        evt.setPackageName(videoScene);
        evt.setProgress(playTime);
        evt.setTotalTime(videoDuration);
        evt.setCompleteType(videoState);
        evt.setNetworkType(netType);
        sendReport(context, "rptVideoStateEvent", evt);
    }

    /**
     * A null sessionId or adPosId is only logged and its field left unset; the report is still
     * sent, with adPosId carried in userId.
     */
    public static void reportAdRewarded(Context context, AdContentData content,
            String sessionId, String adPosId, String extra) {
        AdEventReport evt = buildEventReport(content);
        if (sessionId != null) {
            evt.setCustomData(sessionId);
        } else {
            AdLogger.info("event",
                    "on ad rewarded, customData is null");
        }
        if (adPosId != null) {
            evt.setUserId(adPosId);
        } else {
            AdLogger.info("event",
                    "on ad rewarded, userId is null");
        }
        evt.setExtra(extra);
        sendReport(context, "adOnRewarded", evt);
    }

    /**
     * Unlike the other reporters, this returns without sending when content is null, so no show
     * event goes out without ad content. Network type is stored in the status field.
     */
    public static void reportShowEvent(Context context, AdContentData content, String sessionId,
            boolean showed, Long showTime, Integer showType, Integer networkType, String reason) {
        if (content == null) {
            AdLogger.info("EvtProcessor", "on ad show, ad data is null");
            return;
        }
        AdEventReport evt = buildEventReport(content);
        evt.setShowed(showed);
        evt.setShowTime(showTime);
        evt.setShowType(showType);
        evt.setStatus(networkType);
        evt.setCustomData(sessionId);
        evt.setExtra(reason);
        sendReport(context, "reportShowEvent", evt);
    }

    public static void reportSoundButton(Context context, AdContentData content,
            boolean curSoundStatus) {
        AdEventReport evt = buildEventReport(content);
        evt.setSoundOn(curSoundStatus);
        sendReport(context, "rptSoundBtnEvent", evt);
    }

    /**
     * Passes no callback or result class, unlike sendApiStatistics, which registers one to check
     * the reply code.
     */
    public static void sendReport(final Context context, String methodName, AdEventReport report) {
        RemoteCallClient.getInstance(context).callRemote(
                methodName, JsonSerializer.toJson(report),
                null, null);
    }

    /**
     * The callback only logs a warning for codes other than 200; a success is not acted on.
     */
    public static void sendApiStatistics(final Context context, String methodName, ApiStatisticsReq
            apiStatisticsReq) {
        RemoteCallResultCallback<ApiStatisticsRsp> callback = new RemoteCallResultCallback<ApiStatisticsRsp>() {
            @Override
            public void onRemoteCallResult(String methodName, CallResult<ApiStatisticsRsp> result) {
                if (result.getCode() != 200) {
                    AdLogger.warn("EvtProcessor", "api statistics report to hms failed");
                }
            }
        };
        RemoteCallClient.getInstance(context).callRemote(
                methodName, JsonSerializer.toJson(apiStatisticsReq),
                callback, ApiStatisticsRsp.class);
    }

    /**
     * Skips reporting for a null context, a beginTime of 0, or a beginTime at or after the current
     * time. Otherwise duration is now minus beginTime, so begin 1000 and now 1250 give 250, and
     * apiVersion goes into the level field.
     */
    public static void reportApiStatistics(Context context, String appId, String api, long beginTime, int status,
            int apiVersion) {
        if (context == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        if (beginTime == 0 || beginTime >= currentTime) {
            return;
        }
        ApiStatisticsReq req = new ApiStatisticsReq();
        req.setPackageName(appId);
        req.setApiName(api);
        req.setDuration(currentTime - beginTime);
        req.setStatus(status);
        req.setLevel(apiVersion);
        sendApiStatistics(context, "apistatistics", req);

    }

    /**
     * The serve event carries only the ad ids from buildEventReport, or none when content is null.
     */
    public static void reportAdServe(final Context context, AdContentData content) {
        sendReport(context, "rptAdServe", buildEventReport(content));
    }

}
