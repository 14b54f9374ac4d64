package com.zendalia.ssp.base.core.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zendalia.ssp.base.utils.CuidUtils;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.SystemUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The SDK's settings (app id, channel, version, environment) and the device values sent with its
 * requests. A device value that cannot be read is "".
 */
public class Config {
    public enum NetEnvironment {
        DEBUG, ONLINE
    }

    /** View tag keys; (key >>> 24) must be 2 or more for View.setTag(int, Object). */
    public static final int BITMAP_TAG = 0x0f5a0001;
    public static final int bitmapTagKey = 0x0f5a0002;
    public static final int memoryFlag = 0x0f5a0003;

    public static final String sdkName = "ssp_sdk";
    public static final String sdkVersionKey = "sdk_version";
    public static String sdkVersion = "1.44.6";
    public static String appId = "";
    public static String channelId = "";
    public static String sdkChannel = "";
    /** How long an ad of the same view is served from the cache, in ms. */
    public static long cacheExpiry = 0;

    private static NetEnvironment netEnvironment = NetEnvironment.ONLINE;
    private static String imei;

    public static void init(String appKey) {
        appId = appKey;
    }

    public static void setSdkVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            sdkVersion = version;
        }
    }

    /**
     * initSdk hands the channel name here; it is kept as sdkChannel, which isInitialized checks.
     */
    public static void setImei(String channel) {
        sdkChannel = channel;
    }

    public static NetEnvironment getNetEnvironment() {
        return netEnvironment;
    }

    public static void setNetEnvironment(NetEnvironment environment) {
        netEnvironment = environment;
    }

    private static Context context() {
        return Utils.getContext();
    }

    public static String getAppChannel() {
        return sdkChannel;
    }

    public static String getPackageName() {
        return context() == null ? "" : context().getPackageName();
    }

    public static int getOsApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceCode() {
        return Build.DEVICE;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getDeviceSerial() {
        return SystemUtils.getSerial();
    }

    public static String getCpuInfo() {
        return SystemUtils.getCpuArch();
    }

    public static String getKernelVersion() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String getConnectionType() {
        return String.valueOf(NetworkUtils.getConnectType());
    }

    public static String getOsId() {
        if (context() == null) {
            return "";
        }
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** An id made once for this install and kept in the SDK's preferences. */
    public static String getClientId() {
        if (context() == null) {
            return "";
        }
        String id = Utils.getPreferences().getString("client_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            Utils.getPreferences().edit().putString("client_id", id).apply();
        }
        return id;
    }

    public static String getCuid() {
        return CuidUtils.getCuid();
    }

    public static String getEncryptedCuid() {
        return KeyUtil.getMd5(getCuid());
    }

    public static String getImei() {
        if (imei == null) {
            imei = "";
            try {
                TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm.getDeviceId();
                imei = id == null ? "" : id;
            } catch (Exception e) {
                // no phone permission or no phone: the imei stays empty
            }
        }
        return imei;
    }

    public static String getEncryptedImei() {
        return TextUtils.isEmpty(getImei()) ? "" : KeyUtil.getMd5(getImei());
    }

    public static String getLowerEncryptedImei() {
        return getEncryptedImei().toLowerCase(Locale.US);
    }

    public static String getMobileNetworkCode() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    private static WifiInfo wifiInfo() {
        try {
            WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMacAddress() {
        return SystemUtils.getWifiMac();
    }

    public static String getWifiMacAddress() {
        WifiInfo info = wifiInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getBssid() {
        WifiInfo info = wifiInfo();
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    private static DisplayMetrics metrics() {
        return context() == null ? new DisplayMetrics() : context().getResources().getDisplayMetrics();
    }

    public static String getResolution() {
        DisplayMetrics dm = metrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    /** The diagonal of the screen in inches. */
    public static double getDeviceScreenSize() {
        DisplayMetrics dm = metrics();
        if (dm.xdpi <= 0 || dm.ydpi <= 0) {
            return 0;
        }
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    /** 1 when a su binary is found, else 0. */
    public static int isRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    /** The MD5 of the app's first signing certificate. */
    public static String getSignature() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return KeyUtil.toHexString(KeyUtil.md5(info.signatures[0].toByteArray()));
            }
        } catch (Exception e) {
            // unknown package: no signature
        }
        return "";
    }
}
