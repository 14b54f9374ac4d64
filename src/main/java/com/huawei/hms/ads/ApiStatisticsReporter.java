/*
 * Builds statistics and error reports for ad API calls and video playback, serializes them to JSON
 * and sends them as remote calls through the RemoteCallClient instance for the given context. The
 * timed reports take a start time from the caller and read the end time at entry. They then build
 * and send the report on AsyncExec, so the calling thread only pays for the clock read. Every path
 * ends in sendRemoteCall, and every send here passes null for both the result callback and the
 * result class; sendRemoteCallRaw is the untyped way in for such calls.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.beans.inner.AnalysisEventReport;
import com.huawei.openalliance.ad.beans.inner.ApiStatisticsReq;
import com.huawei.openalliance.ad.beans.metadata.DelayInfo;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.IAd;
import com.huawei.openalliance.ad.ipc.RemoteCallClient;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.AsyncExec;
import com.huawei.openalliance.ad.utils.JsonSerializer;
import com.huawei.openalliance.ad.utils.ListUtil;
import com.huawei.openalliance.ad.utils.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApiStatisticsReporter {

    /**
     * Gives the same result as buildApiStatisticsReq; the reporting methods all create their
     * requests through this name.
     */
    public static ApiStatisticsReq createApiStatisticsReq(long costTime, String method, String requestId, int retCode, int innerAdType, DelayInfo delayInfo) {
        return buildApiStatisticsReq(costTime, method, requestId, retCode, innerAdType, delayInfo);
    }

    /**
     * Each argument is copied into the new request unchanged; the cost time is passed on its own
     * even though delayInfo also carries it by the time the reporters call this.
     */
    public static ApiStatisticsReq buildApiStatisticsReq(long costTime, String method, String requestId, int retCode, int innerAdType, DelayInfo delayInfo) {
        ApiStatisticsReq req = new ApiStatisticsReq();
        req.setCostTime(costTime);
        req.setMethod(method);
        req.setRequestId(requestId);
        req.setResultCode(retCode);
        req.setAdType(innerAdType);
        req.setDelayInfo(delayInfo);
        return req;
    }

    /**
     * Splash reports follow the rules of reportApiStatistics under the method name splashOT,
     * including the check that delayInfo is not null.
     */
    public static void reportSplashAdEvent(final Context context, final int innerAdType, final String requestId, final int retCode, final AdContentData data, final long startTime, final DelayInfo delayInfo) {
        reportApiStatistics(context, "splashOT", innerAdType, requestId, retCode, data, startTime, delayInfo);
    }

    public static <T extends IAd> void reportLoadAdEvents(final Context context, final int innerAdType, final String requestId, final int retCode, final Map<String, List<T>> adsMap, final long startTime) {
        // The end time is read before the task is queued, so time spent waiting in the queue is
        // not counted. Nothing is sent when startTime is 0 or negative or is not earlier than now.
        final long endTime = System.currentTimeMillis();
        if (startTime > 0 && startTime < endTime) {
            AsyncExec.submit(new Runnable() {
                @Override
                public void run() {
                    DelayInfo delayInfo = new DelayInfo();
                    delayInfo.setCostTime(endTime - startTime);
                    // A null or empty map still produces a report, carrying only the cost time.
                    if (!MapUtil.isEmpty(adsMap)) {
                        List<String> priorities = new ArrayList<>();
                        List<String> contentIds = new ArrayList<>();
                        // Keys go into priorities, and the content ids of non-null ads go into
                        // contentIds, both in the map's iteration order; a key with an empty list
                        // still adds its key. With keys a holding [x] and b holding [], priorities
                        // is [a, b] and contentIds is [x].
                        for (Map.Entry<String, List<T>> ads : adsMap.entrySet()) {
                            priorities.add(ads.getKey());
                            List<T> value = ads.getValue();
                            if (!ListUtil.isEmpty(value)) {
                                for (IAd ad : value) {
                                    if (ad != null) {
                                        contentIds.add(ad.getContentId());
                                    }
                                }
                            }
                        }
                        delayInfo.setPriorities(priorities);
                        delayInfo.setContentIds(contentIds);
                    }
                    ApiStatisticsReq req = createApiStatisticsReq(delayInfo.getCostTime(), "loadAd", requestId, retCode, innerAdType, delayInfo);
                    ApiStatisticsReporter.sendRemoteCallRaw(context, "apistatistics", JsonSerializer.toJson(req), null, null);
                }
            });
        }
    }

    public static void reportLoadAdEvent(Context context, int innerAdType, String requestId, int retCode, AdContentData data, long startTime, DelayInfo delayInfo) {
        // Load reports with inner ad type -2 are dropped; every other type goes on to
        // reportApiStatistics.
        if (-2 == innerAdType) {
            return;
        }
        reportApiStatistics(context, "loadAd", innerAdType, requestId, retCode, data, startTime, delayInfo);
    }

    public static void reportApiStatistics(final Context context, final String method, final int innerAdType, final String requestId, final int retCode, final AdContentData data, final long startTime, final DelayInfo delayInfo) {
        final long endTime = System.currentTimeMillis();
        // Besides the time window, a null delayInfo also stops the report, because the task writes
        // its results into that object.
        if (startTime > 0 && startTime < endTime && delayInfo != null) {
            AsyncExec.submit(new Runnable() {
                @Override
                public void run() {
                    // The caller's DelayInfo object itself is filled in on the background thread;
                    // a start of 1000 and an end of 1250 record a cost of 250.
                    delayInfo.setCostTime(endTime - startTime);
                    if (data != null) {
                        delayInfo.setAdSource(data.getAdSource());
                        delayInfo.setContentIds(Collections.singletonList(data.getAdContentId()));
                        DelayInfo dataDelay = data.getDelayInfo();
                        if (dataDelay != null) {
                            delayInfo.setLoadTime(dataDelay.getLoadTime());
                            // When the ad data has its own delay info, its ad source replaces the
                            // one just taken from the ad data, and its load and request times are
                            // copied over as well.
                            delayInfo.setAdSource(dataDelay.getAdSource());
                            delayInfo.setRequestTime(dataDelay.getRequestTime());
                        }
                    }
                    ApiStatisticsReq req = createApiStatisticsReq(delayInfo.getCostTime(), method, requestId, retCode, innerAdType, delayInfo);
                    ApiStatisticsReporter.sendRemoteCallRaw(context, "apistatistics", JsonSerializer.toJson(req), null, null);
                }
            });
        }
    }

    /**
     * Built and sent on the calling thread, unlike the timed reports and inner errors.
     */
    public static void reportVideoStartCost(Context context, String contentId, long startTime, long costTime) {
        AnalysisEventReport event = new AnalysisEventReport();
        event.setContentId(contentId);
        event.setStartTime(startTime);
        event.setCostTime(costTime);
        sendRemoteCall(context, "rptVideoStartCostTime", JsonSerializer.toJson(event), null, null);
    }

    /** The delays from the two start requests of a video to its first frame; 0 when unknown. */
    public static void reportVideoDelay(Context context, String adId, long firstDelay, long secondDelay) {
        AnalysisEventReport event = new AnalysisEventReport();
        event.setAdContentId(adId);
        event.setCostTime(firstDelay);
        // The second delay has no field of its own and travels as text in reason, so a second
        // delay of 120 is sent as "120".
        event.setReason(String.valueOf(secondDelay));
        sendRemoteCall(context, "rptVideoDelay", JsonSerializer.toJson(event), null, null);
    }

    /**
     * The raw callback and Class types let callers pass null for both without naming a type
     * parameter.
     */
    public static void sendRemoteCallRaw(Context context, String method, String jsonParam, RemoteCallResultCallback callback, Class cls) {
        sendRemoteCall(context, method, jsonParam, callback, cls);
    }

    public static <T> void sendRemoteCall(Context context, String method, String jsonParam, RemoteCallResultCallback<T> callback, Class<T> cls) {
        RemoteCallClient.getInstance(context).call(method, jsonParam, callback, cls);
    }

    public static void reportInnerError(final Context context, final String method, final String contentId, final int innerAdType, final int innerAdErrCode, final String reason) {
        // Queued with no time check, so every call produces a report.
        AsyncExec.submit(new Runnable() {
            @Override
            public void run() {
                AnalysisEventReport event = new AnalysisEventReport();
                event.setErrorCode(innerAdErrCode);
                event.setAdType(innerAdType);
                event.setMethod(method);
                event.setAdContentId(contentId);
                event.setReason(reason);
                ApiStatisticsReporter.sendRemoteCallRaw(context, "rptInnerErrorEvent", JsonSerializer.toJson(event), null, null);
            }
        });
    }
}
