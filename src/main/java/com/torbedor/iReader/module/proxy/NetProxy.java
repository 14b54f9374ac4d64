/*
 * Forwards network work, such as URL signing, GET-style fetches into bytes, files or strings, POST
 * and channel cancellation, to the binder bound under the "net" module id. While unbound, requests
 * are not issued and the methods return 0, null or "" instead. The nested CacheMode enum turns a
 * cache policy into an integer request-type code through getRequstType.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;

import java.util.Map;

public class NetProxy extends Proxy<INetBinder> implements INetBinder {

    @Override
    public String getModuleId() {
        return "net";
    }

    public NetProxy() {
        super();
    }

    @Override
    public void addSignParam(Map<String, String> map) {
        if (mBinder != null) {
            // The signing parameters are added only by the binder; while unbound the map is left
            // unchanged.
            mBinder.addSignParam(map);
        }
    }

    @Override
    public String appendURLParamNoSign(String url) {
        // Returns null when unbound, while getPhpBaseUrl returns "" in the same situation.
        return mBinder == null ? null : mBinder.appendURLParamNoSign(url);
    }

    @Override
    public void cancelHttpChannel(int channelId) {
        if (mBinder != null) {
            mBinder.cancelHttpChannel(channelId);
        }
    }

    @Override
    public String getPhpBaseUrl() {
        return mBinder == null ? "" : mBinder.getPhpBaseUrl();
    }

    @Override
    public int getUrlByteArray(String url, byte[] data, IHttpListener iHttpListener) {
        // Returns 0 when unbound and no request is made, so the listener is never called.
        return mBinder == null ? 0 : mBinder.getUrlByteArray(url, data, iHttpListener);
    }

    @Override
    public int getUrlFile(String url, String temPath, IHttpListener iHttpListener) {
        return mBinder == null ? 0 : mBinder.getUrlFile(url, temPath, iHttpListener);
    }

    @Override
    public int getUrlString(String httpUrl, byte[] cacheData, int requstType, IHttpListener listener) {
        return mBinder == null ? 0 : mBinder.getUrlString(httpUrl, cacheData, requstType, listener);
    }

    @Override
    public int onPost(String httpUrl, Map<String, String> param, IHttpListener listener) {
        return mBinder == null ? 0 : mBinder.onPost(httpUrl, param, listener);
    }

    public enum CacheMode {
        CACHE_THEN_NET,
        CACHE_ELSE_NET,
        CACHE_ONLE, // 只请求缓存数据
        NET_ONLY; // 只请求网络

        /**
         * Maps each constant to a fixed code; for example, NET_ONLY gives 10 and CACHE_ELSE_NET
         * gives 13. The default branch is not reached by the four current constants and gives the
         * CACHE_THEN_NET code 11.
         */
        public int getRequstType() {
            int type;
            switch (this) {
                case CACHE_THEN_NET:
                    type = 11;
                    break;
                case CACHE_ELSE_NET:
                    type = 13;
                    break;
                case CACHE_ONLE:
                    type = 1;
                    break;
                case NET_ONLY:
                    type = 10;
                    break;
                default:
                    type = 11;
                    break;
            }

            return type;
        }
    }

    /**
     * This overload takes a raw Map of parameters and also returns 0 without a request when
     * unbound.
     */
    @Override
    public int getUrlString(String httpUrl, @SuppressWarnings("rawtypes") Map params, IHttpListener listener) {
        return mBinder == null ? 0 : mBinder.getUrlString(httpUrl, params, listener);
    }
}
