/*
 * Remote method names matching those ApiStatisticsReporter sends for video start cost and inner
 * errors.
 */
package com.huawei.hms.ads;

public interface EventNames {
    String EVENT_VIDEO_START_COST = "rptVideoStartCostTime";

    String EVENT_INNER_ERROR = "rptInnerErrorEvent";
}
