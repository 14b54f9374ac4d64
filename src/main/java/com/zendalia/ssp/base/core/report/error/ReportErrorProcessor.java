/*
 * Sends one error report body by POST and feeds the outcome back to ReportErrorManager. The
 * constructor builds the URL from the error report address plus the common parameters, and
 * createTask passes that URL and the body to a ReportErrorTask. A 200 reply is parsed as new
 * switch and filter config. A non-200 reply, a failure or a network error stores the body with
 * cacheError. startProcess does nothing while the switch is off.
 */
package com.zendalia.ssp.base.core.report.error;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.common.ParameterInfoProducer;
import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;

import java.io.UnsupportedEncodingException;

public class ReportErrorProcessor extends AbsNetProcessor {

    private String url;
    private String requestBody;

    ReportErrorProcessor(String body) {
        this.requestBody = body;
        try {
            // If encoding the common parameters fails, url stays null.
            url = HttpUrlSetting.getErrorReportUrl() + ParameterInfoProducer
                    .getCommonParams();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected AbsNetTask createTask() {
        return new ReportErrorTask(url, requestBody);
    }

    @Override
    public void onSuccess(HttpResult result) throws Exception {
        // Non-200 replies still arrive in onSuccess, so the code is checked here and the body is
        // kept for a later send.
        if (result.getResponseCode() != 200) {
            ReportErrorManager.getInstance().cacheError(requestBody);
            return;
        }
        String body = result.getResponseBody();
        ReportErrorManager.getInstance().parseConfig(body);
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onFailure(String errorMsg, int errorCode) {
        ReportErrorManager.getInstance().cacheError(requestBody);
    }

    @Override
    public void onNetworkError() {
        ReportErrorManager.getInstance().cacheError(requestBody);
    }

    @Override
    public void startProcess() {
        // The static switch holds its real value only after ReportErrorManager.getInstance has
        // run; before that it defaults to true.
        if (!ReportErrorManager.switchOn) {
            return;
        }
        super.startProcess();
    }
}
