// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.openalliance.ad.ipc;

import android.content.Context;

public class RemoteCallClient {
    private static RemoteCallClient sInstance;

    private RemoteCallClient(Context context) {
    }

    public static synchronized RemoteCallClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RemoteCallClient(context);
        }
        return sInstance;
    }

    /** The PPS service is not on this machine: every call answers code -1. */
    public <T> void call(String method, String param, RemoteCallResultCallback<T> callback, Class<T> type) {
        if (callback != null) {
            CallResult<T> result = new CallResult<T>();
            result.setCode(-1);
            result.setMessage("PPS service is not available");
            callback.onRemoteCallResult(method, result);
        }
    }

    public <T> void callRemote(String method, String param, RemoteCallResultCallback<T> callback, Class<T> type) {
        call(method, param, callback, type);
    }
}
