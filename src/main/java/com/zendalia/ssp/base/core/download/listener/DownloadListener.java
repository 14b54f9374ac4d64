package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;

/**
 * 下载监听
 * 
 * @ClassName: DownloadListener
 */
public interface DownloadListener {
	/** 下载开始 */
	void notifyStart(DownloadItem item);

	/** 下载出错 */
	void notifyError(DownloadItem item, int errorCode, String errorMessage);

	/** 下载暂停 */
	void notifyPause(DownloadItem item);

	/** 下载完成 */
	void notifyComplete(DownloadItem item);

	/** 应用安装完成 */
	void notifyInstall(DownloadItem item);

}
