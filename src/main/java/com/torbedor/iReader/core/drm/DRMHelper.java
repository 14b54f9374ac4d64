package com.torbedor.iReader.core.drm;

import android.os.SystemClock;

import app.core.DrmTimeStampListener;

/**
 * The time the DRM checks use: the server's clock, as last learnt from one of its answers, carried
 * forward with the device's uptime so that changing the phone's clock does not move it.
 */
public class DRMHelper {
    private static long sServerTimeMs = -1;
    private static long sUptimeAtServerTime;

    private DrmTimeStampListener mListener;

    public static synchronized void setServerTime(long serverTimeMs) {
        sServerTimeMs = serverTimeMs;
        sUptimeAtServerTime = SystemClock.elapsedRealtime();
    }

    public void setDRMTimeStampListener(DrmTimeStampListener listener) {
        mListener = listener;
    }

    /**
     * Reports the server time in seconds; without one yet, an error, so the caller falls back to
     * the phone's clock.
     */
    public void getTimeStamp() {
        if (mListener == null) {
            return;
        }
        long serverTimeMs;
        synchronized (DRMHelper.class) {
            serverTimeMs = sServerTimeMs < 0 ? -1 : sServerTimeMs + SystemClock.elapsedRealtime() - sUptimeAtServerTime;
        }
        if (serverTimeMs < 0) {
            mListener.onError("no server time");
        } else {
            mListener.onComplete(String.valueOf(serverTimeMs / 1000L));
        }
    }
}
