/*
 * Holds HTTP header names and process-wide header values for the ROM version and a unique id.
 * getRomVersion builds the ROM version lazily from a system property plus the Android release and
 * caches it in a static field. getUniqueId returns the stored id with a prefix, or an empty string
 * when none was set. setUniqueId and setRomVersion let callers supply these values ahead of time.
 */
package cn.dradaria.accountsdk.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import cn.dradaria.accountsdk.common.SDKLogUtils;

public class HeaderConstants {
	public static final String HEADER_DEVICE_ID = "X-Nubia-DeviceId";
    public static final String HEADER_APKVER = "X-Nubia-ApkVer";
    public static final String HEADER_SYSVER = "X-Nubia-SysVer";
    public static final String HEADER_MODEL = "X-Nubia-Model";
    public static final String HEADER_SDKVER = "X-Nubia-SdkVer";
    public static final String HEADER_UNIQUE_ID = "X-Nubia-UniqueId";
    public static final String HEADER_OAUTH_SDKVER = "X-Nubia-oAuthSdkVer";
    public static final String HEADER_ROMVER = "X-Nubia-RomVer";

    public static String romVersion;
    /**
     * An empty cache, including one set to "" through setRomVersion(String), triggers a new
     * computation on the next call.
     */
    public static String getRomVersion() {
        if(!TextUtils.isEmpty(romVersion)){
            return romVersion;
        }else{
            return setRomVersion();
        }
    }
    public static String getUiVersion() {
        String uiVersion = "unknown";
        try {
            // SystemProperties is reached by reflection because it is a hidden platform class. Any
            // failure leaves "unknown".
            Class<?> clz = Class.forName("android.os.SystemProperties");
            if (clz != null) {
                Method method = clz.getDeclaredMethod("get", String.class, String.class);
                uiVersion = (String) method.invoke(clz, "ro.build.rom.internal.id", "unknown");
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        SDKLogUtils.e("getUiVersion:"+uiVersion);
        return uiVersion;
    }
    public static String sUniqueId = "";
    /**
     * With no id stored, the result is "". Otherwise the id gets a "V_" prefix, so "abc" becomes
     * "V_abc".
     */
    public static String getUniqueId() {
        if(TextUtils.isEmpty(sUniqueId)){
            return "";
        }
        SDKLogUtils.d("X-NUBIA-UNIQUEID:="+String.format("V_%s", sUniqueId));
        return String.format("V_%s", sUniqueId);
    }

    public static void setRomVersion(final String romVersion) {
        HeaderConstants.romVersion = romVersion;
    }
    public static void setUniqueId(final String uniqueId) {
        // Empty input is ignored, so once set, an id cannot be cleared through this method.
        if(TextUtils.isEmpty(uniqueId)){
            return;
        }
        HeaderConstants.sUniqueId = uniqueId;
    }
    /**
     * Always recomputes and overwrites the cache. For example, property "unknown" and release "10"
     * give "unknown_10".
     */
    public static String setRomVersion() {
        String newRomVersion = getUiVersion();
        try{
            newRomVersion =newRomVersion + "_"+ android.os.Build.VERSION.RELEASE;
        }catch(Exception e){ 
            e.printStackTrace();
        }
        setRomVersion(newRomVersion);
        return newRomVersion;
    }
    
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context){
    	return "0";
    }

}
