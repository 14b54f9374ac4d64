package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;

/**
 *
 * 应用下载监听器
 *
 */
@InnerApi
public interface AppDownloadListener {
    /**
     * 下载应用状态的改变
     *
     */
    void onStatusChanged(AppStatus appStatus, AppInfo appInfo);

    /**
     * 下载应用的进度的改变
     *
     */
    void onDownloadProgress(AppInfo appInfo, final int progress);

    /**
     * 当调用应用程序时触发
     *
     */
    void onAppOpen(final String packageName);
}
