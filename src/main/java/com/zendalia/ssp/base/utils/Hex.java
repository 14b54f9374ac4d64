package com.zendalia.ssp.base.utils;

/**
 * The hex codec of cn.dradaria.accountsdk.http.util under the names this SDK calls.
 */
public abstract class Hex extends cn.dradaria.accountsdk.http.util.Hex {
    public static String toHex(byte[] value) {
        return bin2hex(value);
    }

    public static byte[] fromHex(String hex) {
        return hex2bin(hex);
    }
}
