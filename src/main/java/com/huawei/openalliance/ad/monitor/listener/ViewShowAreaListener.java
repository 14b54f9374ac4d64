package com.huawei.openalliance.ad.monitor.listener;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * view展示区域listener
 */
@InnerApi
public interface ViewShowAreaListener {
    /**
     * 回调展示区域
     *
     * @param percent 可见区域百分比
     */
    void onUpdateShowArea(int percent);
}
