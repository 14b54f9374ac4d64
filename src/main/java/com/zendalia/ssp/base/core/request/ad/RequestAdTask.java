/*
 * Builds the GET request for an ad. The AdParameter is serialized to JSON, encrypted with the
 * device cuid as the key, URL-encoded and placed into the ad URL template, and the common
 * parameters are appended. The request carries an empty body and leaves the connection unchanged.
 */
package com.zendalia.ssp.base.core.request.ad;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.common.ParameterInfoProducer;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.core.request.ad.bean.AdParameter;
import com.zendalia.ssp.base.core.request.ad.bean.AdRequest;
import com.zendalia.ssp.base.utils.CuidUtils;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

class RequestAdTask extends AbsNetTask {
    private AdParameter adParameter;

    RequestAdTask(AdParameter parameter) {
        super(AbsNetTask.ReqType.Get);
        adParameter = parameter;
    }

    @Override
    protected String getUrl() throws UnsupportedEncodingException {
        String json;
        try {
            String params = AdRequest.toJson(adParameter);
            LogUtils.info("RequestAdTask params:" + params);
            json = KeyUtil.encrypt(CuidUtils.getCuid(), params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String param = URLEncoder.encode(json, "UTF-8");
        // The encoded payload fills the template's first format specifier, and the common
        // parameters are concatenated after the formatted string.
        return String.format(HttpUrlSetting.getAdUrl(), param) + ParameterInfoProducer.getCommonParams();
    }

    @Override
    protected byte[] getBody() {
        return new byte[0];
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
    }

    @Override
    public LaunchMode getLaunchMode() {
        /**
         * 请求广告使用最新的请求覆盖老的请求
         */
        return ITask.LaunchMode.REPLACE_OLD;
    }

    @Override
    public String getTaskName() {
        return getClass().getSimpleName() + "  :  " + adParameter.slotId;
    }
}
