package cn.dradaria.analytic.interfaces;

import android.os.Bundle;

/**
 * Callback for requests sent through ClientSdk.send. onSuccess gets the response bundle.
 */
public interface RemoteDataCallback {

    /**
     * 回调开始接口
     */
    void onStart();

    /**
     * 异常回调
     * 
     * @param errStatus 错误码
     */
    void onException(int errStatus);

    /**
     * 远程服务执行数据业务逻辑完成后的回调。
     * 
     * @param bundle 回调bundle
     */
    void onSuccess(Bundle bundle);

}
