/*
 * Base presenter for video ad views that turns playback timing into delay figures and reports play
 * state events (start, pause, resume, end) through EventReporter. Every report reads the shared
 * public context and adContentData fields, so callers must set them before events arrive.
 * Subclasses only add getMediaUrl.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.processor.EventReporter;

public abstract class BaseVideoPresenter<T extends BaseAdView> extends BasePresenter2<T>
    implements PlaybackListener<T> {

    public AdContentData adContentData;

    public Context context;

    @Override
    public void reportPlayDelay(long firstTime, long secondTime, long endTime) {
        // Reports only when the first timestamp is set and earlier than endTime; for example
        // firstTime 1000, secondTime 1200 and endTime 1500 give delays of 500 and 300, while
        // secondTime 1600 leaves the second delay at 0.
        if (firstTime != 0 && firstTime < endTime) {
            // the second delay stays 0 when secondTime is unset or not before endTime
            long secondDelay = 0;
            long firstDelay = endTime - firstTime;
            if (secondTime != 0 && secondTime < endTime) {
                secondDelay = endTime - secondTime;
            }
            // The field is read once, so the null check and getAdId use the same reference;
            // without ad data an empty id is sent.
            AdContentData data = adContentData;
            ApiStatisticsReporter.reportVideoDelay(context,
                data == null ? "" : data.getAdId(), firstDelay, secondDelay);
        }
    }

    @Override
    public void reportPlayEnd(long startTime, long endTime, long duration, long progress) {
        // Duration and progress are narrowed to int by the cast, keeping only their low 32 bits.
        EventReporter.reportVideoState(context, adContentData, "playEnd", Long.valueOf(startTime),
            Long.valueOf(endTime), Integer.valueOf((int)duration), Integer.valueOf((int)progress));
    }

    @Override
    public void setMediaExtra(String extra) {
        // Does nothing until ad data has been set.
        AdContentData adContentData = this.adContentData;
        if (adContentData == null) {
            return;
        }
        adContentData.setAdExtra(extra);
    }

    @Override
    public void reportPlayResume() {
        // Resume and start carry no timing values, so all four arguments are null.
        EventReporter.reportVideoState(context, adContentData, "playResume", (Long) null, (Long) null, (Integer) null,
            (Integer) null);
    }

    @Override
    public void reportPlayStart() {
        EventReporter
            .reportVideoState(context, adContentData, "playStart", (Long) null, (Long) null, (Integer) null,
                (Integer) null);
    }

    @Override
    public void reportPlayPause(long startTime, long endTime, long duration, long progress) {
        EventReporter.reportVideoState(context, adContentData, "playPause", Long.valueOf(startTime),
            Long.valueOf(endTime), Integer.valueOf((int)duration), Integer.valueOf((int)progress));
    }

    public abstract String getMediaUrl();
}
