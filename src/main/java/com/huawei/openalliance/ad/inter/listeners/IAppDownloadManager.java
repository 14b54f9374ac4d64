/*
 * Contract for managing an app download tied to an ad: start, resume, pause or cancel it, and
 * query its status and progress, with each call taking the Android context and the ad.
 */
package com.huawei.openalliance.ad.inter.listeners;

import android.content.Context;
import android.view.View;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.IAd;

/**
 * 应用下载管理器
 *
 */
@InnerApi
public interface IAppDownloadManager {
    /**
     * Progress bounds declared on the interface and shared by every implementer of this contract.
     */
    int MIN_PROGRESS = 0;
    int MAX_PROGRESS = 100;

    /**
     * 下载应用
     *
     */
    int startDownload(Context context, View view, IAd ad);

    /**
     * 下载应用
     *
     */
    int startDownload(Context context, IAd ad);

    /**
     * 继续下载应用
     *
     */
    int resumeDownload(Context context, IAd ad);

    /**
     * 取消下载
     *
     */
    void cancelDownload(Context context, IAd ad);

    /**
     * 暂停下载
     *
     */
    void pauseDownload(Context context, IAd ad);

    /**
     * 获取应用状态
     *
     */
    AppStatus getAppStatus(Context context, IAd ad);

    /**
     * 获取下载进度
     *
     */
    int getDownloadProgress(Context context, IAd ad);

}
