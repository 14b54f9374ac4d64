// Stand-in for the carrier number-auth SDK's gateway requests (closed SDK, not served). The
// carrier gateway is only reachable over a phone's mobile data, which this machine has none of:
// every request fails (resultCode 0) with the reason.
package com.mobile.auth.request;

import android.content.Context;

public class RequestManager {
    private static final RequestManager sInstance = new RequestManager();

    public static RequestManager getInstance() {
        return sInstance;
    }

    public void request(Context context, int step, String traceId, RequestCallback callback) {
        if (callback != null) {
            callback.onResponse(0, "{\"code\":\"600008\",\"msg\":\"mobile data network is not available\"}");
        }
    }
}
