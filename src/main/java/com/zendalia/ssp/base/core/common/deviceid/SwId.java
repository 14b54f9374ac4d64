package com.zendalia.ssp.base.core.common.deviceid;

/**
 * The software id generator of cn.dradaria.upgrade.deviceid under the name this SDK calls.
 */
public class SwId extends cn.dradaria.upgrade.deviceid.SwId {
    public static String generate(String seed) {
        return generateRandomId(seed);
    }
}
