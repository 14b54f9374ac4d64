package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;

/**
 * 下载监听
 * 
 */
public interface DownloadStateListener {
	/** 下载开始 */
	void stateStart(DownloadItem item);
	
	/** 下载出错 */
	void stateError(DownloadItem item, int errorCode, String errorMessage);

	/** 下载暂停 */
	void statePause(DownloadItem item);

	/** 下载完成 */
	void stateComplete(DownloadItem item);
	
	/** 应用安装完成 */
	void stateInstall(DownloadItem item);
	
}
