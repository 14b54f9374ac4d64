package com.zendalia.ssp.sdk.listener;

/**
 * Callbacks for normal ads. AbsNormalAd never passes close status 4 to onAdStatus.
 */
public interface AdListener {
	/**
	 * 
	 * 广告请求成功，有广告返回
	 */
	void onAdReady();
	/**
	 * 广告请求错误
	 * 
	 * @param msg
	 *            错误内容
	 * @param errorCode
	 *            错误码
	 */
	void onAdError(String msg, int errorCode);
	/**
	 * 打开/关闭广告等状态回调
	 * 
	 * @param event:
	 *            事件类型
	 */
	void onAdStatus(int event);
	/**
	 * 广告点击的状态
	 * 
	 * @param state:
	 *            状态
	 */
	void onAdStateChanged(int state);
	/**
	 * 广告展示时回调
	 */
	void onAdDisplay();
}
