package com.zendalia.ssp.sdk.inf;

import android.support.annotation.Keep;

/**
 * 广告的升级监听
 */
@Keep
public interface AdUpgradeListener {

	/**
	 * 广告升级, 回调方法
	 * @param module     模块名
	 * @param version    版本
	 */
	public abstract void onUpgrade(String module, String version);

}
