package com.torbedor.iReader.module.idriver.net;

import com.torbedor.iReader.module.idriver.IBinder;

import java.util.Map;

/**
 * The app's network offered to its modules; the int results are the ids of the requests.
 */
public interface INetBinder extends IBinder {
    String getModuleId();

    void addSignParam(Map<String, String> map);

    String appendURLParamNoSign(String url);

    void cancelHttpChannel(int channelId);

    String getPhpBaseUrl();

    int getUrlByteArray(String url, byte[] data, IHttpListener iHttpListener);

    int getUrlFile(String url, String temPath, IHttpListener iHttpListener);

    int getUrlString(String httpUrl, byte[] cacheData, int requstType, IHttpListener listener);

    int onPost(String httpUrl, Map<String, String> param, IHttpListener listener);

    int getUrlString(String httpUrl, Map params, IHttpListener listener);
}
