package com.huawei.openalliance.ad.media.listener;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 媒体缓存变化listener
 */
@InnerApi
public interface MediaBufferListener {
    /**
     * 缓存更新
     *
     * @param percent 缓存进度
     */
    void onBufferUpdate(int percent);

    /**
     * 开始缓存
     */
    void onBufferingStart();

    /**
     * 缓存结束
     */
    void onBufferingEnd();
}
