package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;

/**
 * 下载监听
 * 
 */
public interface DownloadStateListener {
	/** 下载开始 */
	default void stateStart(DownloadItem item) {
		onDownloadStart(item);
	}

	/** 下载出错 */
	default void stateError(DownloadItem item, int errorCode, String errorMessage) {
		onDownloadError(item, errorCode, errorMessage);
	}

	/** 下载暂停 */
	default void statePause(DownloadItem item) {
	}

	/** 下载完成 */
	default void stateComplete(DownloadItem item) {
		onDownloadComplete(item);
	}

	/** 应用安装完成 */
	default void stateInstall(DownloadItem item) {
		onInstalled(item);
	}

	/** The same events under the names the ad controller listens by. */
	default void onDownloadStart(DownloadItem item) {
	}

	default void onDownloadError(DownloadItem item, int errorCode, String errorMessage) {
	}

	default void onDownloadComplete(DownloadItem item) {
	}

	/** The installer was started for the downloaded apk. */
	default void onInstalling(DownloadItem item) {
	}

	default void onInstalled(DownloadItem item) {
	}
}
