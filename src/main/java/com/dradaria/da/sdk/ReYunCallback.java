package com.dradaria.da.sdk;

import org.json.JSONObject;

/**
 * 接口回调
 */
public interface ReYunCallback {

    /**
     * Called without data; onResult carries the URL and the parsed response.
     */
    void onSuccess();

    /**
     * @param url 请求的url
     * @param result 请求的结果
     */
    void onResult(String url, JSONObject result);
}
