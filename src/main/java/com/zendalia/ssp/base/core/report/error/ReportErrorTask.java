/*
 * POST task that sends a prepared body as UTF-8 bytes to a URL, both supplied by
 * ReportErrorProcessor; it adds no connection settings of its own.
 */
package com.zendalia.ssp.base.core.report.error;

import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

class ReportErrorTask extends AbsNetTask {

    private String url;
    private String body;

    ReportErrorTask(String url, String body) {
        super(AbsNetTask.ReqType.Post);
        this.url = url;
        this.body = body;
    }

    @Override
    public ITask.LaunchMode getLaunchMode() {
        return ITask.LaunchMode.ADD_NEW;
    }

    @Override
    protected void configConnection(HttpURLConnection connection) {

    }

    @Override
    protected byte[] getRequestBody() {
        try {
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is unavailable, in which case no body bytes are given.
        return null;
    }

    @Override
    protected String getRequestUrl() throws Exception {
        return url;
    }

    @Override
    public String getKey() {
        // Uses the class's simple name, so every ReportErrorTask has the same key.
        return getClass().getSimpleName();
    }
}
