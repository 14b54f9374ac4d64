package com.zendalia.ssp.base.core.frame.listeners;

import com.zendalia.ssp.base.core.request.ad.bean.Ad;

import java.util.List;

/**
 * 加载广告回调
 * 
 */
public interface AdStateChangListener {
	
	void onLoadStart();

	void onLoadFailed(int errorCode);

	/**
	 * 加载完成,准备播放
	 */
	void onAdLoaded(Ad ad);

	void onAdError(String errCode);

	/**
	 * 广告曝光事件
	 * 
	 * @param adseq
	 *            广告唯一标识
	 * @param type
	 *            标识类型
	 */
	void onAdEvent(String adseq, int type);

	/**
	 * 列表广告加载
	 */
	void onAdListLoaded(List<Ad> adseqList);
}
