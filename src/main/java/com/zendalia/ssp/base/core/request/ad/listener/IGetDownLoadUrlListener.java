/*
 * Callback interface through which a caller is handed a download address as a string.
 */
package com.zendalia.ssp.base.core.request.ad.listener;

public interface IGetDownLoadUrlListener {
    /**
     * 获取到下载地址时调用该方法
     * 
     * @param url
     *            下载地址
     */
    public void onDownloadUrlReceived(String url);

}
