package com.zendalia.ssp.base.core.request.host;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.common.ParameterInfoProducer;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * GET task that requests the host mapping. Its URL is the configured mapping address followed by
 * the common parameters. It sends an empty body and leaves the connection settings untouched.
 */
class RequestIpTask extends AbsNetTask {  

    /**
     * 构造方法
     */
    RequestIpTask() {
        super(ReqType.Get);
    }

    @Override
    public String getTaskName() {
        return getClass().getSimpleName();
    }

    @Override
    protected byte[] getRequestBody() {
        // A GET request carries no body, so an empty array is returned rather than null.
        return new byte[0];
    }

    @Override
    protected String getUrl() throws Exception { 
        try {
            // The common parameters are appended directly to the mapping address string.
            return new StringBuffer(HttpUrlSetting.getMappingUrl()) + ParameterInfoProducer.getCommonParams();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When encoding the parameters fails, an empty URL is returned instead of throwing.
        return "";
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public ITask.LaunchMode getLaunchMode() {
        return ITask.LaunchMode.ADD_NEW;
    } 

}
