/*
 * Static checks that turn a parsed ad switch string into a yes/no answer; each differs in which
 * parsed value counts as on and in how a missing (null) value is treated.
 */
package com.huawei.openalliance.ad.processor;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.utils.SwitchParser;

@InnerApi
public abstract class ContentSwitchs {

    /**
     * Null and 0 both give false; any other value, such as 2 or -1, gives true.
     */
    public static boolean isEnabledExplicitly(String val) {
        Integer switchVal = SwitchParser.parse(val, 2);
        // 显式开关
        return switchVal != null && switchVal != 0;
    }

    /**
     * The opposite default: null gives true, and only exactly 1 counts as on, so 0 or 2 give
     * false.
     */
    public static boolean isEnabledByDefault(String val) {
        Integer switchVal = SwitchParser.parse(val, 0);
        return switchVal == null || 1 == switchVal;
    }

    /**
     * AdUnitId是否在白名单中
     */
    @InnerApi
    public static boolean isAdUnitInWhiteList(String val) {
        Integer switchVal = SwitchParser.parse(val, 12);
        if (switchVal == null) {
            // 未取到开关值时视为不在白名单中
            return false;
        }
        return 1 == switchVal;
    }

    /**
     * 是否允许自动下载应用
     *
     * @param val 广告开关
     * @return 是否允许自动下载应用
     */
    @InnerApi
    public static boolean isAllowAutoDownloadApp(String val) {
        Integer switchVal = SwitchParser.parse(val, 9);
        // 未取到开关值时默认允许
        if (switchVal == null) {
            return true;
        }
        return 1 == switchVal;
    }
}
