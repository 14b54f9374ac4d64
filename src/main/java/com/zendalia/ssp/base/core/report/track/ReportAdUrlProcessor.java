/*
 * Sends one GET request to a given URL through the network framework and hands the response body
 * to an IHttpListener, or null when the request fails or is cancelled.
 */
package com.zendalia.ssp.base.core.report.track;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.request.ad.listener.IHttpListener;

/**
 * 广告返回地址请求处理
 */
public class ReportAdUrlProcessor extends AbsNetProcessor {

    String url;
    IHttpListener listener;

    public ReportAdUrlProcessor(String url, IHttpListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected AbsNetTask createTask() {
        return new ReportAdUrlTask(AbsNetTask.ReqType.Get, url);
    }

    @Override
    public void onResponse(HttpResult result) throws Exception {
        listener.onResponse(result.getContent());
    }

    @Override
    public void onFailure(String msg, int failureType) {
        // Failure and cancellation both deliver null, so the listener sees one no-result case for
        // either.
        listener.onResponse(null);
    }

    @Override
    public void onCancel() {
        listener.onResponse(null);
    }

    @Override
    public void onProgress(int progress) {
    }

}
