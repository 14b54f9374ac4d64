/*
 * Callback interface that passes the raw response text of a request to its receiver.
 */
package com.zendalia.ssp.base.core.request.ad.listener;

public interface IHttpListener {

    /**
     * 处理返回数据
     * 
     * @param resultData
     *            返回数据
     */
    public void onResponse(String resultData);

}
