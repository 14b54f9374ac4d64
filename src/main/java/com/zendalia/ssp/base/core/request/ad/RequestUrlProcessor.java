/*
 * Fetches a URL through a GET RequestUrlTask and passes the response body to an IHttpListener, or
 * null on a network exception or failure; state changes are ignored.
 */
package com.zendalia.ssp.base.core.request.ad;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.request.ad.listener.IHttpListener;

public class RequestUrlProcessor extends AbsNetProcessor {

    String url;
    IHttpListener listener;

    public RequestUrlProcessor(String url, IHttpListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected AbsNetTask createTask() {
        return new RequestUrlTask(AbsNetTask.ReqType.Get,url);
    }

    @Override
    public void onNetworkException() {
        // The listener is used without a null check, so it must be set. A network exception gives
        // the same null as onFailure, so callers cannot tell the two apart.
        listener.onResponse(null);
    }

    @Override
    public void onStateChanged(int type) {

    }

    @Override
    public void onResponse(HttpResult httpResult) throws Exception {
        listener.onResponse(httpResult.getContent());
    }

    @Override
    public void onFailure(String errorMsg, int code) {
        listener.onResponse(null);
    }
}
