package app.core;

import android.content.Context;
import android.os.Bundle;

import com.torbedor.iReader.app.DeviceInfor;

/**
 * Values the analytics events share: when the app was created, launched and opened from a push
 * (milliseconds, 0 when not set), and the type of the book being read.
 */
public class TrackUtil {
    public static long appCreateTime;
    public static long launchTime;
    public static long pushClickTime;
    public static String bookType = "";

    /** The value of key on the current page, "" when the page has none. */
    public static String getPageValue(Bundle pageInfo, String key) {
        if (pageInfo == null) return "";
        String value = pageInfo.getString(key);
        return value == null ? "" : value;
    }

    /** The id analytics knows this device by: the IMEI when readable, else the Android id. */
    public static String getDeviceId(Context context) {
        String imei = DeviceInfor.getIMEI();
        return imei == null || imei.length() == 0 ? DeviceInfor.getAndroidId() : imei;
    }
}
