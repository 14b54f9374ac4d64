/*
 * Fans HuaweiApiClient connection callbacks out to every HmsConnectCallback in a shared set: a
 * connection or a failure is forwarded to each registered callback, while a suspension is only
 * logged.
 */
package com.huawei.openalliance.ad.processor;

import com.huawei.hms.ads.AdLogger;
import com.huawei.hms.ads.HmsConnectCallback;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;

import java.util.concurrent.CopyOnWriteArraySet;

public class HmsConnectListener implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    public static final String TAG = "HMSConnectListener";

    /**
     * Stored by reference from the constructor, so the owner can add or remove callbacks later;
     * the copy-on-write set lets the loops below iterate a snapshot while that happens. A null set
     * means nobody is notified.
     */
    public CopyOnWriteArraySet<HmsConnectCallback> listeners;

    public HmsConnectListener(CopyOnWriteArraySet<HmsConnectCallback> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onConnected() {
        AdLogger.debug(TAG, "onConnected");
        if (this.listeners != null) {
            for (HmsConnectCallback client : this.listeners) {
                client.onConnected();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        AdLogger.debug(TAG, "onConnectionSuspended:" + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AdLogger.debug(TAG, "onConnectionFailed, result:" + connectionResult.getErrorCode());
        if (this.listeners != null) {
            for (HmsConnectCallback client : this.listeners) {
                client.onConnectionFailed();
            }
        }
    }
}
