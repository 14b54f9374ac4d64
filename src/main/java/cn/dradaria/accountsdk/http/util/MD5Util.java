package cn.dradaria.accountsdk.http.util;

/**
 * The account SDK's name for the shared MD5 helper.
 */
public class MD5Util extends cn.dradaria.upgrade.util.MD5Util {
}
