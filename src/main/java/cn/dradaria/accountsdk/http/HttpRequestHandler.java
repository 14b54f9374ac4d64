/*
 * Starts an HttpAsyncRequest only when SDKUtils reports a network. Otherwise it returns false and
 * leaves the error report to the caller.
 */
package cn.dradaria.accountsdk.http;

import android.content.Context;

import cn.dradaria.accountsdk.common.SDKUtils;

public class HttpRequestHandler {
    public final Context mContext;

    public HttpRequestHandler(Context context) {
        mContext = context;
    }

    private boolean isNetWorkAvailable() {
        return SDKUtils.isNetWorkAvailable(mContext);
    }

    public boolean sendRequest(final HttpAsyncRequest<?> request) {
        if (isNetWorkAvailable()) {
            // An AsyncTask runs only once, so passing the same request again makes execute throw
            // IllegalStateException.
            request.execute(new Void[]{null});
        } else {
            return false;
        }
        return true;
    }

}
