/*
 * Gathers hardware identifiers: mobile ids from TelephonyManager, and a manufacturer, model and
 * serial string from Build. Every platform call goes through ClassAccessor, so a method missing on
 * the running API level, or refused for lack of permission, just gives null and is skipped.
 * classifyId sorts each collected value by length into the IMEI or the MEID list.
 */
package com.zendalia.ssp.base.core.common.deviceid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 硬件ID收集器
 */
class HwId {
    private static final String TAG = "HwId";
    /**
     * A shared stateless instance used by both static methods.
     */
    private static ClassAccessor accessor = new ClassAccessor(); // 提供类反射工具

    /**
     * 收集设备号，IMEI、MEID
     *
     * @param context 上下文
     * @param imeis   存储IMEI的集合
     * @param meids   存储MEID的集合
     */
    static void collectDeviceIds(Context context, ArrayList<String> imeis, ArrayList<String> meids) {
        if (context == null) {
            return;
        }
        Object mgr = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // 获取卡槽数量，获取失败时按1处理
            Integer number =
                    accessor.invokeMethod(TelephonyManager.class, mgr, "getPhoneCount", null, null);
            // Example: if getPhoneCount is missing or returns 0, this gives cnt 1, so slot 0 is
            // still queried.
            int cnt = number == null || number < 1 ? 1 : number;
            // 获取IMEI
            for (int i = 0; i < cnt; i++) {
                String imei =
                        accessor.invokeMethod(TelephonyManager.class, mgr, "getImei", int.class, i);
                // The target list depends on length, not on which getter produced the value: a
                // 15-character value from getMeid lands in imeis.
                classifyId(imei, imeis, meids);
            }
            classifyId(
                    (String) accessor.invokeMethod(TelephonyManager.class, mgr, "getImei", null,
                            null), imeis, meids);
            // 获取MEID
            for (int i = 0; i < cnt; i++) {
                String imei =
                        accessor.invokeMethod(TelephonyManager.class, mgr, "getMeid", int.class, i);
                classifyId(imei, imeis, meids);
            }
            classifyId(
                    (String) accessor.invokeMethod(TelephonyManager.class, mgr, "getMeid", null,
                            null), imeis, meids);
            // 兼容的获取IMEI/MEID标识
            for (int i = 0; i < cnt; i++) {
                String id =
                        accessor.invokeMethod(TelephonyManager.class, mgr, "getDeviceId", int.class,
                                i);
                classifyId(id, imeis, meids);
            }
            classifyId(
                    (String) accessor.invokeMethod(TelephonyManager.class, mgr, "getDeviceId", null,
                            null), imeis, meids);
            // 排序
            if (imeis != null && imeis.size() > 1) {
                Collections.sort(imeis);
            }
            if (meids != null && meids.size() > 1) {
                Collections.sort(meids);
            }
        }
    }

    /**
     * 生成硬件标识，使用厂商、型号和序列号
     *
     * @return 生成厂商、型号、序列号的拼接的字符串，信息不全时返回null
     */
    static String buildHardwareId() {
        // The Class is passed as object because Field.get ignores it for static fields.
        String model = accessor.getFieldValue(Build.class, Build.class, "MODEL");
        String manufacturer = accessor.getFieldValue(Build.class, Build.class, "MANUFACTURER");
        String serialNo = accessor.invokeMethod(Build.class, Build.class, "getSerial", null, null);
        // 如果Serial为空时，尝试使用ro.serialno属性
        if (TextUtils.isEmpty(serialNo)) {
            // If the class cannot be loaded, clz is null and invokeMethod returns null because its
            // object argument is null.
            Class<?> clz = accessor.loadClass("android.os.SystemProperties");
            serialNo = accessor.invokeMethod(clz, clz, "get", String.class, "ro.serialno");
        }
        // 信息完整时，基于厂商、型号、序列号最拼接成固定格式
        if (!TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(model)
                && !TextUtils.isEmpty(serialNo)) {
            // The parts are joined with no separator. For example, "Acme", "X1" and "123" give
            // "AcmeX1123".
            return manufacturer + model + serialNo;
        }

        return null;
    }

    /**
     * 按长度识别移动设备号并加入到相应集合中
     *
     * @param id    原始ID
     * @param lks15 确保需要是15位的集合
     * @param lks   普通的集合
     */
    private static void classifyId(final String id, ArrayList<String> lks15, ArrayList<String> lks) {
        // Values IdCodecer reports as invalid are dropped before the length check.
        if (TextUtils.isEmpty(id) || IdCodecer.isInvalid(id)) { // 无效的设备号跳过
            return;
        }
        int length = id.length();
        // 15 characters go to the first list (IMEIs); 8, 11, 14, 18 or 19 go to the second; any
        // other length is only logged. The contains checks keep each list free of duplicates.
        switch (length) {
            case 15:
                if (lks15 != null && !lks15.contains(id)) {
                    lks15.add(id);
                }
                break;
            case 11:
            case 8:
                if (lks != null && !lks.contains(id)) {
                    lks.add(id);
                }
                break;
            case 18:
            case 19:
            case 14:
                if (lks != null && !lks.contains(id)) {
                    lks.add(id);
                }
                break;

            default:
                Log.w(TAG, "invalid mobile id format " + id);
                break;
        }
    }
}
