/*
 * Implements AdUtils as a pure forwarding layer: almost every method passes its arguments to a
 * static call on Config, KeyUtil, NetworkUtils, SystemUtils or Utils and returns that result
 * unchanged. The exceptions are the placeholder substitution in encryptText, the name-based enum
 * conversion for the network environment, and four methods that return fixed key strings. The
 * class has no fields, so instances are interchangeable and all state lives in those helper
 * classes. Any call-order requirement therefore comes from those classes rather than from this
 * one.
 */
package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.utils.KeyUtil;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.SystemUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONStringer;

public class AdUtilsImpl implements AdUtils {
    @Keep
    public AdUtilsImpl() {
        Log.d("AdModule", "AdUtilsImpl " + this + " @ " + getClass().getClassLoader());
    }

    /**
     * From here to getManufacturer, each getter returns the Config value its body names, with no
     * caching, conversion or null handling, so the Config method it calls, not the getter's own
     * name, decides what the value means and whether it can be null.
     */
    @Override
    public String getUserAgent() {
        return Config.getDeviceModel();
    }

    @Override
    public String getVersionName() {
        return Config.getPackageName();
    }

    @Override
    public int getVersionCode() {
        return Config.getOsApiLevel();
    }

    @Override
    public String getDeviceId() {
        return Config.getMacAddress();
    }

    @Override
    public String getAndroidId() {
        return Config.getResolution();
    }

    @Override
    public String getSerial() {
        return Config.getCpuInfo();
    }

    @Override
    public String getBuildId() {
        return Config.getOsId();
    }

    @Override
    public String getHardware() {
        return Config.getManufacturer();
    }

    @Override
    public String getDisplay() {
        return Config.getMobileNetworkCode();
    }

    @Override
    public String getFingerprint() {
        return Config.getLocale();
    }

    @Override
    public String getHost() {
        return Config.getClientId();
    }

    @Override
    public String getProduct() {
        return Config.getImei();
    }

    @Override
    public String getBootId() {
        return Config.getEncryptedImei();
    }

    /**
     * encryptText uses this value as its substitution text, so whatever Config.getEncryptedCuid
     * returns is what ends up inside templated strings.
     */
    @Override
    public String getTags() {
        return Config.getEncryptedCuid();
    }

    /**
     * Returns "" for null or empty input; otherwise replaces every occurrence of the fixed
     * placeholder token with getTags(), leaving the rest of the text as is. For example, "id="
     * followed by the token becomes "id=" followed by the Config.getEncryptedCuid value, and text
     * without the token comes back equal to the input. No cipher runs in this method itself, and
     * if getTags returns null, String.replace throws NullPointerException.
     */
    @Override
    public String encryptText(String text) {
        if (TextUtils.isEmpty(text)) return "";
        return text.replace("$FFFFFFFF#FFFFFFFF$", getTags());
    }

    @Override
    public String getType() {
        return Config.getAppChannel();
    }

    @Override
    public String getUser() {
        return Config.getConnectionType();
    }

    @Override
    public String getBoard() {
        return Config.getDeviceBrand();
    }

    @Override
    public String getDevice() {
        return Config.getCuid();
    }

    @Override
    public String getIncremental() {
        return Config.getUserAgent();
    }

    @Override
    public String getRelease() {
        return Config.getRomVersion();
    }

    @Override
    public String getCodename() {
        return Config.getDeviceCode();
    }

    @Override
    public float getDensityScale() {
        return Config.getScreenDensity();
    }

    @Override
    public double getBatteryLevel() {
        return Config.getDeviceScreenSize();
    }

    @Override
    public String getCpuInfo() {
        return Config.getHardwareName();
    }

    @Override
    public String getMemInfo() {
        return Config.getKernelVersion();
    }

    @Override
    public int getCpuCount() {
        return Config.isRooted();
    }

    @Override
    public String getOsVersion() {
        return Config.getWifiMacAddress();
    }

    @Override
    public String getModel() {
        return Config.getBssid();
    }

    @Override
    public String getBrand() {
        return Config.getSignature();
    }

    @Override
    public String getManufacturer() {
        return Config.getDeviceSerial();
    }

    /**
     * Passes the tag to Config.init, so each call runs that initialisation again with the new tag.
     */
    @Override
    public void setTag(String tag) {
        Config.init(tag);
    }

    /**
     * Forwards the string to Config.setSdkVersion; this class keeps no copy of it.
     */
    @Override
    public void setUserAgent(String ua) {
        Config.setSdkVersion(ua);
    }

    /**
     * Converts Config's enum to this package's NetEnvironment by constant name, so both enums must
     * declare the same names. A Config constant with no counterpart makes valueOf throw
     * IllegalArgumentException, and a null from Config.getNetEnvironment throws
     * NullPointerException.
     */
    @Override
    public NetEnvironment getNetEnvironment() {
        return NetEnvironment.valueOf(Config.getNetEnvironment().name());
    }

    /**
     * Reverse mapping by name under the same rule: env must be non-null and its name must exist in
     * Config.NetEnvironment, otherwise the call throws before Config is changed.
     */
    @Override
    public void setNetEnvironment(NetEnvironment env) {
        Config.setNetEnvironment(Config.NetEnvironment.valueOf(env.name()));
    }

    /**
     * The KeyUtil wrappers below pass key and data through untouched and declare Exception, so
     * every failure inside KeyUtil reaches the caller as thrown.
     */
    @Override
    public String decryptText(String s, String key) throws Exception {
        return KeyUtil.decryptText(s, key);
    }

    @Override
    public String decryptString(String s, String key) throws Exception {
        return KeyUtil.decryptString(s, key);
    }

    @Override
    public String encryptString(String s, String key) throws Exception {
        return KeyUtil.encryptString(s, key);
    }

    /**
     * The argument order here (key, args, bytes) matches KeyUtil.encryptBytes exactly, while the
     * string methods above take (text, key); since the swapped parameters share the type String, a
     * reordering would still compile and quietly swap the inputs.
     */
    @Override
    public byte[] encryptBytes(String key, String args, byte[] b) throws Exception {
        return KeyUtil.encryptBytes(key, args, b);
    }

    @Override
    public byte[] decryptBytes(String key, String args, byte[] b) throws Exception {
        return KeyUtil.decryptBytes(key, args, b);
    }

    @Override
    public String getMd5(String s) {
        return KeyUtil.getMd5(s);
    }

    @Override
    public String toHexString(byte[] bytes) {
        return KeyUtil.toHexString(bytes);
    }

    /**
     * NetworkUtils delegations: each returns the helper's value directly, and the methods taking a
     * Context or a flag pass it on unchecked, so null handling is NetworkUtils' own.
     */
    @Override
    public String getStringForCode(int networkCode) {
        return NetworkUtils.getStringForCode(networkCode);
    }

    @Override
    public int getScreenWidth() {
        return NetworkUtils.getScreenWidth();
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public int getScreenHeight() {
        return NetworkUtils.getScreenHeight();
    }

    @Override
    public String getAppVersion() {
        return NetworkUtils.getAppVersion();
    }

    @Override
    public String getBooleanFlag(boolean isWifiConnected) {
        return NetworkUtils.getBooleanFlag(isWifiConnected);
    }

    @Override
    public String getAppName() {
        return NetworkUtils.getAppName();
    }

    @Override
    public String getPackageName() {
        return NetworkUtils.getPackageName();
    }

    @Override
    public int getDensityDpi() {
        return NetworkUtils.getDensityDpi();
    }

    @Override
    public int getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    @Override
    public int getOrientation() {
        return NetworkUtils.getOrientation();
    }

    @Override
    public JSONStringer appendJson(JSONStringer stringer) {
        return NetworkUtils.appendJson(stringer);
    }

    /**
     * SystemUtils delegations follow; isSimReady passes the caller's TelephonyManager through, and
     * the rest take no input here.
     */
    @Override
    public int getSdkVersion() {
        return SystemUtils.getSdkVersion();
    }

    @Override
    public int getDeviceType() {
        return SystemUtils.getDeviceType();
    }

    @Override
    public boolean isSimReady(TelephonyManager mTelephonyManager) {
        return SystemUtils.isSimReady(mTelephonyManager);
    }

    @Override
    public String getImsi() {
        return SystemUtils.getImsi();
    }

    @Override
    public String getMacAddress() {
        return SystemUtils.getMacAddress();
    }

    @Override
    public double[] getCoordinates() {
        return SystemUtils.getCoordinates();
    }

    @Override
    public boolean isValidUrl(String url) {
        return SystemUtils.isValidUrl(url);
    }

    @Override
    public float getDensity() {
        return SystemUtils.getDensity();
    }

    @Override
    public double getLatitude() {
        return SystemUtils.getLatitude();
    }

    @Override
    public String getUdid() {
        return SystemUtils.getUdid();
    }

    @Override
    public void clearCache() {
        SystemUtils.clearCache();
    }

    @Override
    public byte[] hashBytes(byte[] bytes) {
        return SystemUtils.hashBytes(bytes);
    }

    /**
     * Utils delegations; the threading helpers (runOnUiThread, postToUiThread, runDelayed,
     * removeCallbacks) hand the caller's Runnable straight to Utils, so thread choice and
     * scheduling are decided there.
     */
    @Override
    public Context getContext() {
        return Utils.getContext();
    }

    @Override
    public void setFlag(Context context, boolean isEnabled) {
        Utils.setFlag(context, isEnabled);
    }

    @Override
    public SharedPreferences getPreferences() {
        return Utils.getPreferences();
    }

    @Override
    public Handler getHandler() {
        return Utils.getHandler();
    }

    @Override
    public void runOnUiThread(Runnable action) {
        Utils.runOnUiThread(action);
    }

    @Override
    public void postToUiThread(Runnable action) {
        Utils.postToUiThread(action);
    }

    @Override
    public void runDelayed(Runnable action, long delayMillis) {
        Utils.runDelayed(action, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable action) {
        Utils.removeCallbacks(action);
    }

    @Override
    public boolean isWifi() {
        return Utils.isWifi();
    }

    @Override
    public Resources getResources() {
        return Utils.getResources();
    }

    @Override
    public void setCookie(String cookie) {
        Utils.setCookie(cookie);
    }

    @Override
    public int[] getScreenMetrics(Context launcher, boolean isWifiConnected) {
        return Utils.getScreenMetrics(launcher, isWifiConnected);
    }

    @Override
    public int[] getIntFlags(boolean isWifiConnected) {
        return Utils.getIntFlags(isWifiConnected);
    }

    @Override
    public boolean isDebugMode() {
        return Utils.isDebugMode();
    }

    @Override
    public boolean isTablet() {
        return Utils.isTablet();
    }

    @Override
    public void removeView(View contentView) {
        Utils.removeView(contentView);
    }

    @Override
    public String getLocale() {
        return Utils.getLocale();
    }

    @Override
    public String getCarrier() {
        return Utils.getCarrier();
    }

    /**
     * Passes the start-time string and both long values unchanged; their units and the string's
     * format are set by Utils.isWithinTime.
     */
    @Override
    public boolean isWithinTime(String startTime, long snooze, long duration) {
        return Utils.isWithinTime(startTime, snooze, duration);
    }

    @Override
    public BufferedInputStream openStream(InputStream inputStream, String charset) throws IOException {
        return Utils.openStream(inputStream, charset);
    }

    @Override
    public String readStream(BufferedInputStream in) throws Exception {
        return Utils.readStream(in);
    }

    @Override
    public int dpToPx(float dp) {
        return Utils.dpToPx(dp);
    }

    /**
     * Reads the static Config.sdkVersionKey at call time, so a change to that field shows up on
     * the next call.
     */
    @Override
    public String getSdkVersionKey() {
        return Config.sdkVersionKey;
    }

    /**
     * This and the two methods below return fixed literal keys; anything that stores or reads
     * values under these keys must use exactly the same spelling.
     */
    @Override
    public String getNubiaFlagKey() {
        return "isFromNubiaAd";
    }

    @Override
    public String getAdSlotIdKey() {
        return "adSlotId";
    }

    @Override
    public String getAdContentKey() {
        return "adContent";
    }
}
