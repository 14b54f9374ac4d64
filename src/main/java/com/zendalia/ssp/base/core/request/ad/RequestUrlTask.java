/*
 * Request task for a caller-supplied URL and request type, with an empty body and no extra
 * connection settings.
 */
package com.zendalia.ssp.base.core.request.ad;

import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.net.HttpURLConnection;

public class RequestUrlTask extends AbsNetTask {

    String url;
    public RequestUrlTask(ReqType reqType, String url) {
        super(reqType);
        this.url = url;
    }

    @Override
    protected byte[] getBody() {
        // The empty array is returned for every request type, so even a non-GET task sends no
        // payload.
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception {
        return url;
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public LaunchMode getLaunchMode() {
        // The name carries the URL, so only a request to the same URL replaces an older one.
        return ITask.LaunchMode.REPLACE_OLD;
    }

    @Override
    public String getTaskName() {
        return getClass().getSimpleName() + ":" + url;
    }
}
