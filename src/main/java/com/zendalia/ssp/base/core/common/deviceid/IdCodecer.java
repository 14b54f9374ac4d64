package com.zendalia.ssp.base.core.common.deviceid;

import java.util.ArrayList;

/**
 * The device-id codec of cn.dradaria.upgrade.deviceid under the names this SDK calls.
 */
public class IdCodecer extends cn.dradaria.upgrade.deviceid.IdCodecer {
    public static String join(ArrayList<String> ids) {
        return serialize(ids);
    }

    public static void split(String joined, ArrayList<String> ids, boolean checkZeros) {
        unserialize(joined, ids, checkZeros);
    }

    public static boolean isInvalid(String id) {
        return allZeros(id);
    }

    public static String encode(String str, byte[] data) {
        return sha256(str, data);
    }
}
