/*
 * Static helpers that read device, SIM, network, screen, CPU and app details, plus a few general
 * utilities for hashing, compressing, ids and cache cleanup. Most methods fetch a platform service
 * through the shared context from Utils, catch failures, log them through LogUtils, and return a
 * fallback such as "nul", "0" or -1 instead of throwing. Some results are built from others:
 * getCarrierType reads getImsi, the cell getters check hasSimCard first, getCpuArch runs
 * readCpuInfo and then parseCpuInfo, and the encrypted getters pass NetworkUtils data through
 * encrypt, which is keyed by the cuid. The only stored state is the user agent that initUserAgent
 * caches in SharedPreferences.
 */
package com.zendalia.ssp.base.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * 该类提供设备信息的查询方法
 */
public class SystemUtils {
    /**
     * 获取系统版本号
     *
     * @return 手机操作系统version
     */
    public static String getOsVersion() {
        String os = Build.VERSION.RELEASE;
        // An empty or missing release string becomes the "nul" fallback, so callers always get
        // non-empty text.
        return TextUtils.isEmpty(os) ? "nul" : os;
    }

    /**
     * Android SDK版本
     *
     * @return android版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 得到手机品牌
     *
     * @return 手机品牌
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand))
            return "nul";
        return brand;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model))
            return "nul";
        return model;
    }

    /**
     * 获取手机IMSI
     *
     * @return 手机IMSI
     */
    public static String getImsi() {
        // Without a context no TelephonyManager can be obtained, so the fallback is returned
        // before any service lookup.
        Context context = Utils.getContext();
        if (context == null) {
            return "nul";
        }
        String imsi = "nul";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty subscriber id is turned into "nul" below; if this call throws, imsi
            // keeps its initial "nul".
            imsi = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(imsi))
                imsi = "nul";
        } catch (Exception e) {
            LogUtils.error("获取IMSI 失败");
            LogUtils.printStackTrace(e);
        }
        return imsi;
    }

    /**
     * 获取手机服务商编码
     *
     * @return 手机服务商编号
     */
    public static int getCarrierType() {
        // The result is 0 when no prefix matches, including when getImsi gave "nul", so 0 also
        // covers a missing SIM and any lookup failure.
        int type = 0;
        try {
            String imsi = getImsi();
            // Only the leading characters of the IMSI are checked, and the first matching branch
            // wins; two prefixes share code 1.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                type = 1;
            } else if (imsi.startsWith("46001")) {
                type = 3;
            } else if (imsi.startsWith("46003")) {
                type = 2;
            }
        } catch (Exception e) {
            LogUtils.error("获取手机服务商名字 失败");
            LogUtils.printStackTrace(e);
        }
        return type;
    }

    /**
     * 判断是否有SIM卡
     *
     * @param telephonyManager
     *            系统电话管理器
     * @return true:有，false:无
     */
    public static boolean hasSimCard(TelephonyManager telephonyManager) {
        boolean r;
        // Only the unknown and absent states count as no SIM; every other state, such as locked or
        // not yet ready, counts as present. isSimReady below is the stricter check.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
                r = false;
                break;
            default:
                r = true;
                break;
        }
        // The SIM state is logged on every call, including each call made through getCellId,
        // getLac and getSystemInfo.
        LogUtils.info(r ? "有SIM卡" : "无SIM卡");

        return r;
    }

    /**
     * 获取GPRS 网络 CELLID
     *
     * @return 小区ID
     */
    public static String getCellId() {
        String cellId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Utils.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (!hasSimCard(telephonyManager)) {
                LogUtils.error("没有sim卡");
                // cellId is still empty here, so this branch always returns "0".
                return TextUtils.isEmpty(cellId) ? "0" : cellId;
            }

            // GSM cells report a cell id and CDMA cells a base station id; any other location
            // type, or no location, leaves cellId empty, which becomes "0".
            CellLocation location = telephonyManager.getCellLocation();
            if (location != null) {
                if (location instanceof GsmCellLocation) {
                    cellId = "" + ((GsmCellLocation) location).getCid();
                } else if (location instanceof CdmaCellLocation) {
                    cellId = "" + (((CdmaCellLocation) location).getBaseStationId());
                }
            }
        } catch (Exception e) {
            LogUtils.error("getCellularId 失败");
            LogUtils.printStackTrace(e);
        }
        // "0" is the single fallback for no SIM, no location, an unknown cell type and any
        // exception.
        return TextUtils.isEmpty(cellId) ? "0" : cellId;
    }

    /**
     * 获取GPRS 网络 lac
     *
     * @return lac
     */
    public static String getLac() {
        String lac = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Utils.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (!hasSimCard(telephonyManager)) {
                LogUtils.error("没有sim卡");
                // lac is still empty here, so this always returns "0", matching getCellId's no-SIM
                // result.
                return TextUtils.isEmpty(lac) ? "0" : lac;
            }
            CellLocation location = telephonyManager.getCellLocation();
            if (location != null) {
                if (location instanceof GsmCellLocation) {
                    // Under GSM the location area code is used, and under CDMA the network id
                    // takes its place.
                    lac = "" + ((GsmCellLocation) location).getLac();
                } else if (location instanceof CdmaCellLocation) {
                    lac = "" + (((CdmaCellLocation) location).getNetworkId());
                }
            }
        } catch (Exception e) {
            LogUtils.error("Get Lac 失败");
            LogUtils.printStackTrace(e);
        }
        return TextUtils.isEmpty(lac) ? "0" : lac;
    }

    /**
     * 获取手机mcc码
     *
     * @return mcc码
     */
    public static String getMcc() {
        String mcc = "nul";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Utils.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String operator = telephonyManager.getNetworkOperator();
                // The operator string must be longer than three characters; for example "12345"
                // gives "123", while a string of exactly three characters is not used and leads to
                // the fallback.
                if (operator != null && operator.length() > 3) {
                    mcc = operator.substring(0, 3);
                }
            }
        } catch (Exception e) {
            LogUtils.error("get Mcc 失败");
            LogUtils.printStackTrace(e);
        }
        // Both a failed lookup (still "nul") and an empty result are replaced by the fixed default
        // "460", so this method never returns "nul".
        if (TextUtils.isEmpty(mcc) || "nul".equals(mcc)) {
            mcc = "460";
        }
        return mcc;
    }

    /**
     * 获取当前连接WiFi的BSSID,请需要配置"android.permission.ACCESS_WIFI_STATE"
     *
     * @return 当前连接WiFi的BSSID
     */
    public static String getWifiMac() {
        String mac = "nul";
        try {
            // The WifiManager is taken from the application context rather than the given context.
            WifiManager wifimanage = (WifiManager) Utils.getContext()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifimanage != null) {
                WifiInfo wifiinfo = wifimanage.getConnectionInfo();
                if (wifiinfo != null) {
                    mac = wifiinfo.getBSSID();
                }
            }
        } catch (Exception e) {
            LogUtils.error("获取手机mac地址 失败");
            LogUtils.printStackTrace(e);
        }
        // There are three outcomes: the BSSID, "0" when the BSSID is null or empty, and "nul" when
        // the service or connection info is missing or a call throws, since mac then keeps its
        // initial value.
        return TextUtils.isEmpty(mac) ? "0" : mac;
    }

    /**
     * 获取Android ID
     *
     * @return android ID
     */
    public static String getAndroidId() {
        String androidId = "nul";
        try {
            // If the setting is null, trim() throws and the catch leaves androidId at "nul".
            androidId = Settings.Secure.getString(Utils.getContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID)
                    .trim();
            if (TextUtils.isEmpty(androidId)) {
                return "nul";
            }
            // The id is forced to exactly 16 characters. Shorter ids are padded with '2', so
            // "abc123" (6 chars) gains 10 twos and becomes "abc1232222222222". Longer ids are cut
            // to their first 16 characters; an id of exactly 16 goes to the substring branch and
            // stays unchanged.
            int len = 16 - androidId.length();
            if (len > 0) {
                StringBuilder sb = new StringBuilder(androidId);
                while (len > 0) {
                    sb.append("2");
                    len--;
                }
                androidId = sb.toString();
            } else {
                androidId = androidId.substring(0, 16);
            }

        } catch (Exception e) {
            LogUtils.error("获取Android ID 失败");
            LogUtils.printStackTrace(e);
        }
        return androidId;
    }

    /**
     * 获取地理位置
     *
     * @return 当前经纬度（返回值:[0]经度,[1]纬度）
     */
    public static double[] getLocation() {
        try {
            LocationManager locationManager = (LocationManager) Utils.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are listed. GPS is preferred, and the network provider is
            // used only when GPS is not enabled.
            List<String> providers = locationManager.getProviders(true);
            Location location = null;
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                // Only the last cached fix is read; no new location request is made, so the result
                // may be stale or missing.
                location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                // The pair [-1, -1] means no location, both here and after an exception below.
                return new double[] {
                        -1, -1
                };
            }
            // Longitude comes first at index 0 and latitude at index 1, which getLatitude relies
            // on.
            return new double[] {
                    location.getLongitude(), location.getLatitude()
            };
        } catch (Exception e) {
            LogUtils.error("获取经纬度失败");
            e.printStackTrace();
        }
        return new double[] {
                -1, -1
        };
    }

    /**
     * 获取手机屏幕类型
     *
     * @return 屏幕类型： 5：大屏 | 4：其他
     */
    public static int getScreenType() {
        // The mask keeps only the screen-size bits of screenLayout, dropping the other layout
        // flags before the comparison.
        int screenLayout = Utils.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large sizes give 5; small, normal and undefined sizes give 4.
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 5 : 4;
    }

    /**
     * 获取手机厂商和型号名称
     *
     * @return 手机厂商和型号(格式：制造商_型号)
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = "nul";
        } else {
            // Underscores inside the model and manufacturer become hyphens so the single "_"
            // joining them stays the only separator. For example, manufacturer "Acme_X" and model
            // "Phone_1" give "Acme-X_Phone-1".
            model = model.replace("_", "-");
        }
        // Unlike getBrand, this uses the manufacturer field rather than the brand field.
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand)) {
            brand = "nul";
        } else {
            brand = brand.replace("_", "-");
        }
        return brand + "_" + model;
    }

    /**
     * 加密数据，失败时返回原数据
     *
     * @param data
     *            需要加密的数据
     * @return data经过加密后的数据
     */
    private static String encrypt(String data) {
        String locStr = data;
        try {
            // The cuid is the key. On any exception locStr still holds the plain input, so callers
            // cannot tell from the result whether encryption happened.
            locStr = KeyUtil.encrypt(CuidUtils.getCuid(), data);
        } catch (Exception e1) {
            LogUtils.error("encrypt ChannelID error." + e1);
        }
        return locStr;
    }

    /**
     * 得到加密后的NetworkId
     *
     * @return 加密后的NetworkId值
     */
    public static String getEncryptedNetworkId() {
        // The network id is passed to encrypt whether or not it is empty; only
        // getEncryptedNetworkData checks for empty input.
        String data = NetworkUtils.getNetworkId(0);
        return encrypt(data);
    }

    /**
     * 得到加密后的NetworkData
     *
     * @return 加密后的NetworkData值
     */
    public static String getEncryptedNetworkData() {
        String data = NetworkUtils.getNetworkData();
        if (!TextUtils.isEmpty(data)) {
            return encrypt(data);
        }
        // Empty or null network data is returned as "" without calling encrypt.
        return "";
    }

    /**
     * 打开浏览器，并跳转至指定地址
     *
     * @param url
     *            指向地址
     * @return true：成功；false：失败
     */
    public static boolean openBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context from Utils may not be an
            // Activity, and starting an activity from a non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            Utils.getContext().startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            LogUtils.error("跳转系统浏览器 失败");
            LogUtils.printStackTrace(anf);
            return false;
        }
        return true;
    }

    /**
     * 获取屏幕密度
     *
     * @return 屏幕密度
     */
    public static float getDensity() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // A new DisplayMetrics is filled from the default display on each call, so the value
        // reflects the display at call time.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * 获取屏幕密度DPI
     *
     * @return 屏幕密度DPI
     */
    public static double getDensityDpi() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The integer dpi is widened to double on return.
        return metrics.densityDpi;
    }

    /**
     * 获取应用版本名称
     *
     * @return 版本名称，获取失败为"nul"
     */
    public static String getAppVersionName() {
        // getPackageInfo runs a package manager lookup on each call, so a successful path performs
        // the lookup twice.
        if (getPackageInfo() == null) {
            return "nul";
        }
        return getPackageInfo().versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Any failure in the lookup, including a missing context, is caught and reported as
            // null, which getAppVersionName maps to "nul".
            return Utils.getContext().getPackageManager()
                    .getPackageInfo(Utils.getContext().getPackageName(), 16384);
        } catch (Exception e) {
            LogUtils.error("AppVersionInfo 获取失败");
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * 获取屏幕分辨率
     *
     * @return 获得手机屏幕分辨率 格式为800_600
     */
    @SuppressLint("NewApi")
    public static String getScreenResolution() {
        String screenRe = "";
        try {
            WindowManager wm = (WindowManager) Utils.getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // API levels above 13 use Display.getSize; older levels use the separate width and
            // height getters. Both give the "width_height" format, for example "1080_1920".
            if (Build.VERSION.SDK_INT > 13) {
                Point outSize = new Point();
                display.getSize(outSize);
                screenRe = outSize.x + "_" + outSize.y;
            } else {
                int displayWidth = display.getWidth();
                int displayHeight = display.getHeight();
                screenRe = displayWidth + "_" + displayHeight;
            }
        } catch (Exception e) {
            LogUtils.error("手机分辨率 获取失败");
            LogUtils.printStackTrace(e);
        }
        // screenRe is empty only when an exception happened before it was built, so "nul" marks
        // failure.
        return TextUtils.isEmpty(screenRe) ? "nul" : screenRe;
    }

    public static boolean isRooted() {
        // The check only looks for a file named "su" in these five directories and returns true on
        // the first one found; it does not run the binary or check permissions.
        String[] paths = {
                "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/",
                "/vendor/bin/"
        };
        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.error("root检测失败");
            LogUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * 获取手机蓝牙地址
     *
     * @return 蓝牙地址
     */
    public static String getBluetoothMac() {
        String mac = "nul";
        try {
            // getDefaultAdapter returns null on a device without Bluetooth; the resulting
            // exception falls to the catch, and "nul" is returned.
            BluetoothAdapter blueadapt = BluetoothAdapter.getDefaultAdapter();
            mac = blueadapt.getAddress();
            LogUtils.info("蓝牙 mac  ：  " + mac);
        } catch (Exception e) {
            LogUtils.error("蓝牙Mac地址获取失败");
            LogUtils.printStackTrace(e);
        }
        return mac;
    }

    /**
     * 获取 pseudo-unique ID(伪独特ID)
     *
     * @return 伪独特ID
     */
    public static String getSerial() {
        try {
            // Build.SERIAL is returned as the platform provides it, without an empty check; API
            // levels below 9 get "nul".
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                return android.os.Build.SERIAL;
            } else {
                return "nul";
            }
        } catch (Exception e) {
            LogUtils.error("pseudo-unique ID 获取失败");
            LogUtils.printStackTrace(e);
        }
        return "nul";
    }

    /**
     * Holds the parsed /proc/cpuinfo result. Each flag constant occupies its own hex digit, so
     * flags can be combined with OR and tested with AND; archFlags carries at most one
     * architecture bit because parseCpuInfo sets it in an else-if chain, while features may carry
     * several bits.
     */
    private static class CPUInfo {
        static final int ARCH_UNKNOWN = 0;
        static final int ARCH_ARMV5 = 0x00000001;
        static final int ARCH_ARMV6 = 0x00000010;
        static final int ARCH_ARMV7 = 0x00000100;

        static final int FEATURE_NONE = 0;
        static final int FEATURE_VFP = 0x00000001;
        static final int FEATURE_VFPV3 = 0x00000010;
        static final int FEATURE_NEON = 0x00000100;
        int archFlags;
        int features;
        int cpuVariant;
    }

    /**
     * 获取CPU类型
     *
     * @return CPU类型
     */
    public static String getCpuArch() {
        try {
            // When the file read yields nothing, parseCpuInfo returns null, the field access below
            // throws, and the catch leads to "nul".
            CPUInfo mCpuInfo = readCpuInfo();
            // The architecture is tested in the order v5, v6, v7; "unknown" means the text held
            // none of these markers, which is distinct from the "nul" failure result.
            return (mCpuInfo.archFlags & CPUInfo.ARCH_ARMV5) == CPUInfo.ARCH_ARMV5 ? "armv5"
                    : (mCpuInfo.archFlags & CPUInfo.ARCH_ARMV6) == CPUInfo.ARCH_ARMV6 ? "armv6"
                    : (mCpuInfo.archFlags & CPUInfo.ARCH_ARMV7) == CPUInfo.ARCH_ARMV7 ? "armv7"
                    : "unknown";
        } catch (Exception e) {
            LogUtils.error("CPU 类型获取失败");
            LogUtils.printStackTrace(e);
        }
        return "nul";
    }

    /**
     * 读取cpu信息
     *
     * @return cpu信息
     */
    private static CPUInfo readCpuInfo() {
        String result = "";
        RandomAccessFile reader = null;
        try {

            // A single read fills at most 1024 bytes, so fields later in the file, such as a CPU
            // variant line, may be cut off and fall back to parseCpuInfo's defaults.
            byte[] buffer = new byte[1024];
            reader = new RandomAccessFile("/proc/cpuinfo",
                    "r");
            // 只读取前1024字节
            if (reader.read(buffer) != -1) {
                // The whole buffer is decoded, so any bytes not filled by the read appear as NUL
                // characters in the string.
                result = new String(buffer, "UTF-8");
            }
            // Cutting at the first NUL drops those unfilled bytes, leaving only the text that was
            // actually read.
            int nullIndex = result.indexOf('\0');
            if (nullIndex != -1) {
                result = result.substring(0, nullIndex);
            }
        } catch (IOException ioe) {
            LogUtils.error("CPU info 获取失败");
            result = "";
            LogUtils.printStackTrace(ioe);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        // An IOException leaves result empty, and parseCpuInfo turns an empty string into null.
        return parseCpuInfo(result);
    }

    /**
     * 解析获取cpu信息
     *
     * @param cpuString
     *            cpu字符串
     * @return 获取cpu信息
     */
    private static CPUInfo parseCpuInfo(String cpuString) {
        if (cpuString == null || "".equals(cpuString)) {
            return null;
        } else {
            CPUInfo retCpuInfo = new CPUInfo();
            retCpuInfo.archFlags = 0;
            retCpuInfo.features = 0;
            // The variant defaults to 1 and stays 1 when no "CPU variant" line is found or parsed.
            retCpuInfo.cpuVariant = 0x1; // Default

            // Substring matching picks the first architecture found in the order v5, v6, v7,
            // wherever the text appears in the read portion.
            if (cpuString.contains("ARMv5")) {
                retCpuInfo.archFlags |= CPUInfo.ARCH_ARMV5;
            } else if (cpuString.contains("ARMv6")) {
                retCpuInfo.archFlags |= CPUInfo.ARCH_ARMV6;
            } else if (cpuString.contains("ARMv7")) {
                retCpuInfo.archFlags |= CPUInfo.ARCH_ARMV7;
            }

            if (cpuString.contains("neon")) {
                retCpuInfo.features |= CPUInfo.FEATURE_NEON;
            }
            if (cpuString.contains("vfpv3")) {
                retCpuInfo.features |= CPUInfo.FEATURE_VFPV3;
            }
            // The leading space keeps "vfp" from matching inside other words, but " vfpv3" still
            // matches. For example, "Features : vfp neon vfpv3" sets NEON, VFPV3 and VFP, giving
            // features 0x111.
            if (cpuString.contains(" vfp")) {
                retCpuInfo.features |= CPUInfo.FEATURE_VFP;
            }

            String[] lines = cpuString.split("\n");
            for (int i = 0; i < lines.length; i++) {

                // Every matching line is parsed, so if several lines contain "CPU variant" the
                // last one decides the value.
                if (lines[i].contains("CPU variant")) {
                    int index = lines[i].indexOf(": ");
                    if (index >= 0) {
                        index += 2;
                        String val = lines[i].substring(index);
                        try {
                            // Integer.decode accepts hex such as "0x3", giving 3; a 0 result is
                            // raised to 1, and text it cannot parse (including trailing spaces)
                            // falls back to 1.
                            retCpuInfo.cpuVariant = Integer.decode(val);
                            retCpuInfo.cpuVariant = (retCpuInfo.cpuVariant == 0 ? 0x1
                                    : retCpuInfo.cpuVariant);
                        } catch (NumberFormatException nfe) {
                            retCpuInfo.cpuVariant = 0x1;
                        }
                    }
                }
            }
            return retCpuInfo;
        }
    }

    /**
     * 获取CPU序列号
     *
     * @return CPU序列号(16位) 读取失败为"0000000000000000"
     */
    public static String getCpuSerial() {
        String cpuAddress = "0000000000000000";
        LineNumberReader input = null;
        Process pp = null;
        try {
            // A shell process runs cat; its output is read as UTF-8 lines, and the process is
            // destroyed in the finally block.
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            input = new LineNumberReader(new InputStreamReader(pp
                    .getInputStream(), "UTF-8"));
            // At most 99 lines are read, stopping early at end of output or at the first line
            // containing "Serial".
            for (int i = 1; i < 100; i++) {
                String line = input.readLine();
                if (line != null) {
                    if (line.contains("Serial")) {
                        // The value is the text after the first colon, trimmed. A line without a
                        // colon gives indexOf -1 + 1 = 0, so the whole trimmed line is used.
                        cpuAddress = line.substring(line.indexOf(":") + 1,
                                line.length()).trim();
                        break;
                    }
                } else {
                    break;
                }
            }

        } catch (Exception ex) {
            LogUtils.error("CPU 序列号 获取失败");
            LogUtils.printStackTrace(ex);
        } finally {
            FileUtils.closeQuietly(input);
            if (pp != null) {
                pp.destroy();
            }
        }

        // If no Serial line is found, the sixteen-zero default is returned unchanged.
        return cpuAddress;
    }

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzip = null;
        byte[] r = null;
        try {
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            // finish and close come before toByteArray so the gzip trailer is included in the
            // returned bytes.
            gzip.finish();
            gzip.close();
            r = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            LogUtils.error("GZip压缩失败");
            LogUtils.printStackTrace(e);
        }
        // null means compression failed, including when data itself is null and write throws.
        return r;
    }

    /**
     * 获取系统用户设置的语言
     *
     * @return 系统语言代码（见ISO 639-1）
     */
    public static String getLanguage() {
        try {
            // This returns the configuration locale's language code, for example "zh" or "en".
            return Utils.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            LogUtils.error("系统语言 获取失败");
            LogUtils.printStackTrace(e);
            return "nul";
        }
    }

    /**
     * 获取系统用户UserAgent
     */
    public static void initUserAgent() {
        SharedPreferences preferences = Utils.getSharedPreferences();
        try {
            // The user agent is looked up only once and cached under "UA_KEY"; once stored, later
            // calls do nothing.
            String useragent = preferences.getString("UA_KEY", null);
            if (useragent == null) {
                String ua = null;
                // WebSettings.getDefaultUserAgent exists only from API 17, so older levels use the
                // http.agent system property, and it is also the fallback if the WebView call
                // throws.
                if (Build.VERSION.SDK_INT < 17) {
                    ua = System.getProperty("http.agent");
                } else {
                    try {
                        ua = WebSettings.getDefaultUserAgent(Utils.getContext());
                    } catch (final Exception e) {
                        ua = System.getProperty("http.agent");
                    }
                }
                // An empty result is not stored, so the next call tries again.
                if (TextUtils.isEmpty(ua)) {
                    LogUtils.error("获取UA失败");
                } else {
                    // commit writes synchronously, so the value is on disk before this method
                    // returns.
                    preferences.edit().putString("UA_KEY", ua).commit();
                }
            }
        } catch (Exception e) {
            LogUtils.error("UserAgent 获取失败");
            LogUtils.printStackTrace(e);
            e.printStackTrace();
        }

    }

    /** The SIM's operator and country, joined, or "nul" without a SIM. */
    public static String getSystemInfo() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || !hasSimCard(tm)) {
                return "nul";
            }
            // For example, an operator of "12345" and a country of "xx" give "12345xx".
            return tm.getSimOperator() + tm.getSimCountryIso();
        } catch (Exception e) {
            return "nul";
        }
    }

    /** 2 for a tablet, 1 for a phone. */
    public static int getDeviceType() {
        return Utils.isTablet() ? 2 : 1;
    }

    public static boolean isSimReady(TelephonyManager telephonyManager) {
        // Stricter than hasSimCard: only the READY state counts, and a null manager gives false.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getMacAddress() {
        return getWifiMac();
    }

    public static double[] getCoordinates() {
        return getLocation();
    }

    public static double getLatitude() {
        // Index 1 holds latitude, so this returns -1 when no location is available.
        return getLocation()[1];
    }

    public static boolean isValidUrl(String url) {
        // The whole string must match the WEB_URL pattern, not just a part of it.
        return url != null && android.util.Patterns.WEB_URL.matcher(url).matches();
    }

    /** The device's id of the SDK: its cuid. */
    public static String getUdid() {
        return CuidUtils.getCuid();
    }

    /** Empties the SDK's image and temporary files. */
    public static void clearCache() {
        // Only the direct children of each directory are deleted; File.delete fails quietly on
        // non-empty subdirectories, and listFiles returns null for a missing path, which the null
        // check skips.
        for (String path : new String[]{FileUtils.getImageCacheDir(), FileUtils.getTempDirPath()}) {
            java.io.File[] files = new java.io.File(path).listFiles();
            if (files != null) {
                for (java.io.File file : files) {
                    file.delete();
                }
            }
        }
    }

    /** The MD5 digest of data. */
    public static byte[] hashBytes(byte[] data) {
        return KeyUtil.md5(data);
    }

    public static boolean isSameDay(long time1, long time2) {
        java.util.Calendar c1 = java.util.Calendar.getInstance();
        c1.setTimeInMillis(time1);
        java.util.Calendar c2 = java.util.Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day-of-year are compared in the default time zone, so two times two minutes
        // apart across local midnight, such as 23:59 and 00:01, give false.
        return c1.get(java.util.Calendar.YEAR) == c2.get(java.util.Calendar.YEAR)
                && c1.get(java.util.Calendar.DAY_OF_YEAR) == c2.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** A fresh id for one show of an ad: the cuid's hash and the time. */
    public static String createRequestId() {
        // nanoTime makes the hashed input differ between calls, and the millisecond time appended
        // after the digest adds its digits as a suffix.
        return KeyUtil.getMd5(CuidUtils.getCuid() + System.nanoTime()) + System.currentTimeMillis();
    }
}
