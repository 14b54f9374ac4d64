package app.core;

import com.torbedor.net.NetCallback;
import com.torbedor.net.NetResponse;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * Runs a NetRequest synchronously, asynchronously with a Future plus Handler and callback, or as a
 * PendingResponse.
 */
public interface RequestExecutor {

    /**
     * 同步请求
     *
     * @param req             请求体
     * @param runtimeSettings 控制此次请求的配置
     * @return 响应报文
     */
    NetResponse executeSync(NetRequest req, Object runtimeSettings);

    /**
     * 异步请求
     *
     * @param req             请求体
     * @param runtimeSettings 控制此次请求的配置
     * @param callback        回调
     */
    Future<NetResponse> executeAsync(NetRequest req, Object runtimeSettings, Handler handler, NetCallback callback);

    /**
     * @param req             请求体
     * @param runtimeSettings 控制此次请求的配置
     */
    PendingResponse execute(NetRequest req, Object runtimeSettings);

}
