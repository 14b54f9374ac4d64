/*
 * Gives static access to a stored ad by id through the shared database manager, using the context
 * from Utils.
 */
package com.zendalia.ssp.base.core.sdk.CommonAd;

import com.zendalia.ssp.base.utils.Utils;

public class CommonAdUtil {

  /**
   * 从本地数据库读取广告
   *
   * @param adId 广告 id
   */
  public static CommonAd getAd(String adId) {
    return CommonAdDBManager.getInstance(Utils.getContext()).loadAd(adId);
  }
}
