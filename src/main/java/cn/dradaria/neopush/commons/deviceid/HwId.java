/*
 * Collects hardware identifiers through reflection: modem IDs from the telephony service, sorted
 * into IMEI and MEID lists by length, and a serial string built from manufacturer, model and
 * serial number. DeviceId.updateFromDevice calls both only when collection is permitted by policy
 * and consent. Every lookup goes through ClassAccessor, so a method absent on the running
 * platform, or one that throws such as on a permission refusal, yields null and is skipped.
 */
package cn.dradaria.neopush.commons.deviceid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings({"unused", "WeakerAccess"})
public class HwId {

    public static final String TAG = "HwId";

    // Shared accessor; ClassAccessor holds no state, so one instance serves every call.
    public static ClassAccessor sCA = new ClassAccessor();

    // Classifies by length alone: 15 characters go to the IMEI list, and 8, 11, 14, 18 or 19 go to
    // the MEID list. Empty, all-zero and other-length IDs are dropped. An ID already present is
    // not added again, so the same value returned by several getters appears once. Example: a
    // 14-character ID returned by getImei still lands in meids.
    public static void addMID(String id, ArrayList<String> imeis, ArrayList<String> meids) {
        if (!TextUtils.isEmpty(id)) {
            if (!IdCodecer.allZeros(id)) {
                switch (id.length()) {
                    case 8:
                    case 11:
                    case 14:
                    case 18:
                    case 19:
                        if (meids != null && !meids.contains(id)) {
                            meids.add(id);
                        }
                        break;
                    case 15:
                        if (imeis != null && !imeis.contains(id)) {
                            imeis.add(id);
                        }
                        break;
                    default:
                        // invalid mobile id format, ignored
                        break;
                }
            }
        }
    }

    // Returns manufacturer, model and serial concatenated with no separator, or null if any of
    // them is empty. Build.getSerial is tried first, and the ro.serialno system property is read
    // only when that gives nothing.
    public static String getSerial() {
        String makerName = (String) sCA.getFieldValue(Build.class, Build.class, "MANUFACTURER");
        String productName = (String) sCA.getFieldValue(Build.class, Build.class, "MODEL");
        String snID = (String) sCA.invokeMethod(Build.class, Build.class, "getSerial", null, null);
        if (TextUtils.isEmpty(snID)) {
            Class<?> spCls = sCA.loadClass("android.os.SystemProperties");
            snID = (String) sCA.invokeMethod(spCls, spCls, "get", String.class, "ro.serialno");
        }
        if (!TextUtils.isEmpty(makerName) && !TextUtils.isEmpty(productName)
                && !TextUtils.isEmpty(snID)) {
            return makerName + productName + snID;
        }
        return null;
    }

    public static void getTelephonyIds(Context ctx,
                                       ArrayList<String> imeis, ArrayList<String> meids) {
        if (ctx != null) {
            Object manager = ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // Defaults to one slot when getPhoneCount is unavailable or returns less than 1.
                int count = 1;
                Integer pc = sCA.invokeMethod(TelephonyManager.class,
                        manager, "getPhoneCount", null, null);
                if (pc != null && pc >= 1) {
                    count = pc;
                }
                // Each getter is tried per slot and then once without a slot argument; since
                // addMID skips duplicates, repeated results add nothing.
                for (int i = 0; i < count; i++) {// fetch IMEIs for each slot
                    addMID((String) sCA.invokeMethod(TelephonyManager.class,
                                    manager, "getImei", int.class, i),
                            imeis, meids);
                }
                addMID((String) sCA.invokeMethod(TelephonyManager.class,
                                manager, "getImei", null, null),
                        imeis, meids);
                for (int i = 0; i < count; i++) {// fetch MEIDs for each slot
                    addMID((String) sCA.invokeMethod(TelephonyManager.class,
                                    manager, "getMeid", int.class, i),
                            imeis, meids);
                }
                addMID((String) sCA.invokeMethod(TelephonyManager.class,
                                manager, "getMeid", null, null),
                        imeis, meids);
                for (int i = 0; i < count; i++) {// fetch DeviceIDs for each slot
                    addMID((String) sCA.invokeMethod(TelephonyManager.class,
                                    manager, "getDeviceId", int.class, i),
                            imeis, meids);
                }
                addMID((String) sCA.invokeMethod(TelephonyManager.class,
                                manager, "getDeviceId", null, null),
                        imeis, meids);
                // Sorted so the result does not depend on slot or getter order.
                if (imeis != null && imeis.size() > 1) {
                    Collections.sort(imeis);
                }
                if (meids != null && meids.size() > 1) {
                    Collections.sort(meids);
                }
            }
        }
    }
}
