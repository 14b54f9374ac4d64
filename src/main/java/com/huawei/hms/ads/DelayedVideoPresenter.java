/*
 * Loads the playback delay and timeout for a video ad from the ad context. Each value is read
 * inside a Callable passed to TimeoutExecutor.executeWithTimeout together with a second argument
 * (300 for the delay, 2000 for the timeout). The unboxed results are then stored through the
 * inherited setters.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.utils.TimeoutExecutor;
import com.huawei.openalliance.ad.views.interfaces.AdViewCallback;

import java.util.concurrent.Callable;

public class DelayedVideoPresenter extends BaseAdPresenter {

    public DelayedVideoPresenter(AdContext adContext, AdViewCallback adViewCallback) {
        super(adContext, adViewCallback);
    }

    @Override
    public void loadTimeouts() {
        // longValue and intValue unbox the results, so a null result would throw
        // NullPointerException before either setter runs.
        long delayTime = TimeoutExecutor.executeWithTimeout(new Callable<Long>() {
            public Long getDuration() {
                return adContext.getVideoDuration();
            }

            @Override
            public Long call() {
                return getDuration();
            }
        }, Long.valueOf(300L)).longValue();
        int timeoutTime = TimeoutExecutor.executeWithTimeout(new Callable<Integer>() {
            public Integer getTimeout() {
                return adContext.getVideoTimeout();
            }

            @Override
            public Integer call() {
                return getTimeout();
            }
        }, Integer.valueOf(2000)).intValue();
        // Both values are fetched before either setter is called.
        setDelayTime(delayTime);
        setTimeoutTime(timeoutTime);
    }
}
