/*
 * Uploads every cached crash record in one POST. run builds the body first from loadExceptions,
 * placing each stored JSON record in an "exception" array. It returns without sending when nothing
 * is cached or building fails, so body is always set before super.run() proceeds. The URL is the
 * crash report address, with the SDK name filled in by String.format, plus the common parameters.
 */
package com.zendalia.ssp.base.core.report.exception;

import android.text.TextUtils;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.common.ParameterInfoProducer;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 崩溃异常上传
 */
class ReportExceptionTask extends AbsNetTask {

    private String body;

    ReportExceptionTask() {
        super(AbsNetTask.ReqType.Post);
    }

    @Override
    public ITask.LaunchMode getLaunchMode() {
        return ITask.LaunchMode.ADD_NEW;
    }

    @Override
    protected void configConnection(HttpURLConnection connection) {

    }

    @Override
    public String getKey() {
        return getClass().getSimpleName();
    }

    @Override
    protected byte[] getRequestBody() {
        try {
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String getRequestUrl() throws Exception {
        // 拼接sdk名字
        String url = HttpUrlSetting.getCrashReportUrl();
        // String.format fills the address's placeholder with "SSP_SDK"; an address without a
        // format specifier comes back unchanged.
        url = String.format(url, "SSP_SDK");
        return url + ParameterInfoProducer.getCommonParams();
    }

    @Override
    public void run() {
        this.body = buildBody();
        // Null or empty means there is nothing to send, so the base run is never reached.
        if (TextUtils.isEmpty(this.body)) {
            LogUtils.warn("没有异常日志上报");
            return;
        }
        super.run();
    }

    private String buildBody(){
        try {
            Map<String, String> map = ReportExceptionManager.getInstance().loadExceptions();
            // An empty table yields null, which makes run skip the upload.
            if(map.isEmpty()){
                return null;
            }
            JSONStringer stringer = new JSONStringer();
            stringer.object().key("exception").array();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each stored text is reparsed so that it nests as a JSON object rather than an
                // escaped string. One unparsable row throws, the method returns null, nothing is
                // sent, and the rows stay in the table.
                stringer.value(new JSONObject(entry.getValue()));
            }
            stringer.endArray().endObject();
            return stringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
