package com.zendalia.ssp.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Network state and the app/screen values sent with requests. Network types: 0 none, 1 mobile of
 * unknown generation, 2 wifi, 3 2G, 4 3G, 5 4G or later.
 */
public class NetworkUtils {
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_2G = 3;
    public static final int NET_3G = 4;
    public static final int NET_4G = 5;

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType() {
        NetworkInfo info = activeInfo(Utils.getContext());
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            default:
                return NET_MOBILE;
        }
    }

    public static int getConnectType() {
        return getNetworkType();
    }

    /** The name of a network type, e.g. "wifi" or "4g". */
    public static String getStringForCode(int networkCode) {
        switch (networkCode) {
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            case NET_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    /** The name of the current network type followed by suffix. */
    public static String getNetworkType(int suffix) {
        return getStringForCode(getNetworkType()) + suffix;
    }

    /** The operator code of the network ("" off a phone network) followed by suffix. */
    public static String getNetworkId(int suffix) {
        String operator = "";
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getNetworkOperator();
        } catch (Exception e) {
            operator = "";
        }
        return (operator == null ? "" : operator) + suffix;
    }

    /** type, subtype and extra info of the active network, "" when there is none. */
    public static String getNetworkData() {
        NetworkInfo info = activeInfo(Utils.getContext());
        if (info == null) {
            return "";
        }
        return info.getTypeName() + "|" + info.getSubtypeName() + "|" + info.getExtraInfo();
    }

    /** 1 asks for wifi only; any other non-zero value allows any connection. */
    public static boolean canRequest(int netType, Context context) {
        if (!isNetworkAvailable(context)) {
            return false;
        }
        return netType != 1 || getNetworkType() == NET_WIFI;
    }

    public static boolean isRequestAllowed(int netType) {
        return canRequest(netType, Utils.getContext());
    }

    public static String getBooleanFlag(boolean flag) {
        return flag ? "1" : "0";
    }

    public static String getUrlParam(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        return Utils.getPackageName();
    }

    public static String getAppName() {
        try {
            Context context = Utils.getContext();
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        try {
            Context context = Utils.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth() {
        return Utils.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi() {
        return Utils.getResources().getDisplayMetrics().densityDpi;
    }

    /** 1 portrait, 2 landscape. */
    public static int getOrientation() {
        return Utils.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /** Adds the network and screen values to an open JSON object. */
    public static JSONStringer appendJson(JSONStringer stringer) {
        try {
            stringer.key("net_type").value(getNetworkType())
                    .key("screen_w").value(getScreenWidth())
                    .key("screen_h").value(getScreenHeight())
                    .key("dpi").value(getDensityDpi())
                    .key("orientation").value(getOrientation());
        } catch (JSONException e) {
            LogUtils.printStackTrace(e);
        }
        return stringer;
    }
}
