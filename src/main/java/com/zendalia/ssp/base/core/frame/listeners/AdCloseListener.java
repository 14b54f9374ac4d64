package com.zendalia.ssp.base.core.frame.listeners;

/**
 * 广告view关闭
 * 
 */
public interface AdCloseListener {
	/**
	 * 广告View关闭
	 */
	void onClose();

	/**
	 * 广告关闭原因
	 *
	 * @param adsids 广告组id
	 * @param reason 广告原因
	 */
	void onCloseReason(final String adsids, final int reason);
}
