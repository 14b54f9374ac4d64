package com.huawei.openalliance.ad.ipc;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 用于RemoteCall结果返回的回调接口
 *
 */
@InnerApi
public interface RemoteCallResultCallback<T> {
    /**
     * RemoteCall结果的Callback
     *
     * @param method 调用的方法
     * @param res    调用的结果
     */
    void onRemoteCallResult(String method, CallResult<T> res);
}
