// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;

    public HuaweiApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    /** HMS Core is not on this machine: connecting fails with SERVICE_MISSING (1). */
    public void connect() {
        if (mFailedListener != null) {
            mFailedListener.onConnectionFailed(new ConnectionResult(1));
        }
    }

    public boolean isConnected() {
        return false;
    }
}
