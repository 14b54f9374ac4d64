/*
 * Lists the integer result codes for a download request: success is zero, failures are negative.
 */
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public interface DownloadCode {
    int DOWNLOAD_PARAMS_ERROR = -1; // 下载参数错误
    int DOWNLOAD_NOT_PERMISSION = -2; // 下载应用权限限制
    int DOWNLOAD_SUCESS = 0; // 下载成功
}
