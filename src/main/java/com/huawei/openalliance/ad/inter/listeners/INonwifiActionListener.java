package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.AppInfo;

/**
 * 非Wifi操作监听器
 *
 */
@InnerApi
public interface INonwifiActionListener {

    /**
     * 当应用下载且无Wifi
     * 提供广告信息
     *
     * @param appInfo   应用信息
     * @param totalSize 预计应用下载流量（Byte）
     * @return 下载是否允许
     */
    @InnerApi
    boolean onAppDownload(AppInfo appInfo, long totalSize);

    /**
     * 当视频播放非WIFI环境下播放
     *
     * @param totalSize 预计下载流量（Byte）
     * @return 播放是否允许
     */
    @InnerApi
    boolean onVideoPlay(long totalSize);
}
