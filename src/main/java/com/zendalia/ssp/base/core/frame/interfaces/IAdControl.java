/*
 * Declares the ad operations the SDK offers its ad views: loading, visibility checks, status
 * reporting, click handling, view binding, downloads and teardown. The default methods are aliases
 * over the abstract ones, so an implementation only has to supply the abstract methods. The report
 * methods all go through setAdStatus, with 0 for a show and 1 for each kind of click, except the
 * download click, which goes to handleAdClick.
 */
package com.zendalia.ssp.base.core.frame.interfaces;

import android.content.Context;
import android.view.View;

import com.zendalia.ssp.base.core.download.listener.DownloadStateListener;
import com.zendalia.ssp.base.core.frame.listeners.AdShareClickListener;
import com.zendalia.ssp.base.core.frame.listeners.AdStateChangListener;
import com.zendalia.ssp.base.core.frame.listeners.ClickAdStateChangListener;
import com.zendalia.ssp.base.core.frame.listeners.TrackerTaskListener;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.bean.AdParameter;

/**
 * 内嵌SDK广告资源API
 * 
 */
public interface IAdControl {

	/**
	 * 加载广告
	 */
	void loadAd(AdParameter parameter, ErrorInfo errorInfo,
			AdStateChangListener nlistener);

	/**
	 * View是否可见
	 */
	boolean isViewVisible(View v, float viewVisibleRate);

	/**
	 * 改变Ad状态
	 */
	void setAdStatus(Ad ad, int type);

	// 统计广告
	void handleAdClick(Ad ad);

	/**
	 * 渲染view
	 */
	void bindView(View view,String clkType);

	void setShareClickListener(AdShareClickListener listener);

	void setTrackerListener(TrackerTaskListener trackerListener);

	/**
	 * 创建AdInnerView
	 */
	IAdInnerView createInnerView(Context context, int ad_width, int ad_height);

	void setClickStateListener(ClickAdStateChangListener clickstateadlis);
	
	/**
	 * 上报错误
	 */
	void reportAdError(final Ad ad,int errorCode,String errorMsg);


	void startAdDownload(Ad ad,DownloadStateListener listener);
	
	void destroyAd(Ad ad);

   

	/** The ad views ask for their ads through these; both load anew. */
	default void requestAd(AdParameter parameter, ErrorInfo errorInfo, AdStateChangListener listener) {
		loadAd(parameter, errorInfo, listener);
	}

	default void refreshAd(AdParameter parameter, ErrorInfo errorInfo, AdStateChangListener listener) {
		loadAd(parameter, errorInfo, listener);
	}

	/** Reports the impression (status 0) once. */
	default void reportShow(Ad ad, int showType) {
		// showType is not passed on; every show reports status 0.
		setAdStatus(ad, 0);
	}

	/** Reports the click (status 1) once. */
	default void reportClick(Ad ad) {
		setAdStatus(ad, 1);
	}

	/** A click on the download button: the ad's app is fetched or opened. */
	default void reportDownloadClick(Ad ad) {
		handleAdClick(ad);
	}

	default void reportCustomClick(Ad ad, int actionType, String data) {
		// actionType and data are not used; custom and action clicks report the same status 1 as
		// reportClick.
		setAdStatus(ad, 1);
	}

	default void reportActionClick(Ad ad, int actionType, String data) {
		setAdStatus(ad, 1);
	}

	default void loadImage(View view, String url) {
		// The url is passed as bindView's clkType argument.
		bindView(view, url);
	}
}
