package com.zendalia.ssp.sdk.listener;

/**
 * Callbacks for normal ads. AbsNormalAd never passes close status 4 to onAdStatus.
 */
public interface AdListener {
	/**
	 * The listener of the splash screen is written with the short names of the SDK's published
	 * interface: a() display, a(int) click state, b(int) open/close status, b() ready,
	 * a(String, int) error. The SDK calls the named methods below, which forward to them.
	 */
	void a();

	void a(int state);

	void b(int event);

	void b();

	void a(String msg, int errorCode);

	/**
	 * 
	 * 广告请求成功，有广告返回
	 */
	default void onAdReady() {
		b();
	}
	/**
	 * 广告请求错误
	 * 
	 * @param msg
	 *            错误内容
	 * @param errorCode
	 *            错误码
	 */
	default void onAdError(String msg, int errorCode) {
		a(msg, errorCode);
	}
	/**
	 * 打开/关闭广告等状态回调
	 * 
	 * @param event:
	 *            事件类型
	 */
	default void onAdStatus(int event) {
		b(event);
	}
	/**
	 * 广告点击的状态
	 * 
	 * @param state:
	 *            状态
	 */
	default void onAdStateChanged(int state) {
		a(state);
	}
	/**
	 * 广告展示时回调
	 */
	default void onAdDisplay() {
		a();
	}
}
