package com.huawei.openalliance.ad.media.listener;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * 静音listener
 */
@InnerApi
public interface MuteListener {
    /**
     * 静音
     */
    void onMute();

    /**
     * 取消静音
     */
    void onUnmute();
}
