/*
 * Declares device, app, network, threading, crypto and formatting helpers that the SDK module
 * implements and AdInfFactory.getAdUtils returns. A few members have default bodies. getString,
 * getScreenOrientation and getLocation forward to getStringForCode, getOrientation and
 * getCoordinates, so an implementation only supplies the latter. The locale and time-zone getters
 * read the JVM defaults directly instead.
 */
package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONStringer;

/**
 * 工具类
 */
@Keep
public interface AdUtils {

	/**
	 * Read and written through getNetEnvironment and setNetEnvironment; AdInfFactory lists it by
	 * its '$' binary name.
	 */
	@Keep
	public static enum NetEnvironment {

		DEBUG,
		ONLINE
	}


    public float getDensity();

    public int getVersionCode();

    public String getVersionName();

    public int getNetworkType();

	public int getCpuCount();

	public double getBatteryLevel();

	public String getCpuInfo();

	public String getMemInfo();

    public Context getContext();

    public SharedPreferences getPreferences();

    public String getUserAgent();

    public void setUserAgent(String ua);

    public void setCookie(String cookie);

    public NetEnvironment getNetEnvironment();

    public void setNetEnvironment(NetEnvironment netEnvironment);

    public void runOnUiThread(Runnable runnable);

    public void postToUiThread(Runnable runnable);

    public void runDelayed(Runnable runnable, long delay);

    public void removeCallbacks(Runnable runnable);

    public Handler getHandler();

    public String getImsi();

    public String getDeviceId();

    public void removeView(View view);

    public boolean isDebugMode();

    public boolean isNetworkAvailable(Context ctx);

    public boolean isWifi();

    public boolean isSimReady(TelephonyManager telephonyManager);

    public boolean isTablet();

    public boolean isWithinTime(String date, long startTime, long endTime);

    public int dpToPx(float dpValue);

    public String getMd5(String text);

    /** The text of a network type code, as getStringForCode. */
    public default String getString(int id) {
        return getStringForCode(id);
    }

    public String getStringForCode(int networkCode);

    public int getDensityDpi();

    public Resources getResources();

    public byte[] hashBytes(byte[] data);

    public String toHexString(byte[] bytes);

    public String encryptText(String key);

    public String getPackageName();

    public String getAppName();

    public String getAppVersion();

    public int getSdkVersion();

    public String getBrand();

    public String getAndroidId();

    public String getMacAddress();

    public String getModel();

    public String getManufacturer();

    public String getBooleanFlag(boolean b);

    public default String getTimeZone() {
        // Returns a zone ID such as "Europe/Paris", not an offset, and reflects any change to the
        // default zone on the next call.
        return java.util.TimeZone.getDefault().getID();
    }

    public int getDeviceType();

    public String getLocale();

    public String getCarrier();

    public int[] getIntFlags(boolean b);

    public int getScreenWidth();

    public int getScreenHeight();

    /**
     * Alias, so both names always return the same value.
     */
    public default int getScreenOrientation() {
        return getOrientation();
    }

    public int getOrientation();

    public default String getLanguage() {
        // Lowercase language code of the default locale, for example "en".
        return java.util.Locale.getDefault().getLanguage();
    }

    public default String getRegion() {
        // Region code of the default locale, for example "US"; it is empty when the locale has no
        // region.
        return java.util.Locale.getDefault().getCountry();
    }

    public default String getCountry() {
        // Human-readable country name in the default locale, for example "United States", unlike
        // the code that getRegion returns.
        return java.util.Locale.getDefault().getDisplayCountry();
    }

    public String getUdid();

    /**
     * Forwards to getCoordinates, so the same longitude-first order and the same unknown value
     * apply.
     */
    public default double[] getLocation() {
        return getCoordinates();
    }

    /** {longitude, latitude}, {-1, -1} when unknown. */
    public double[] getCoordinates();

    public double getLatitude();

    public void setFlag(Context context, boolean judge);

    public int[] getScreenMetrics(Context context, boolean isFullScreen);

    public void clearCache();

    public void setTag(String tag);

    /**
     * The crypto methods declare Exception and take the algorithm name as a parameter, so every
     * caller must catch or propagate the failure.
     */
    public byte[] decryptBytes(String algo, String ssp, byte[] data) throws Exception;
    public String decryptText(String algo, String ssp) throws Exception;

    public String decryptString(String algo, String ssp) throws Exception;

    public byte[] encryptBytes(String algo, String ssp, byte[] data) throws Exception;

    public String encryptString(String algo, String ssp) throws Exception;

    /**
     * Also declares Exception, so a failed read reaches the caller rather than yielding an empty
     * string.
     */
    public String readStream(BufferedInputStream bis) throws Exception;

    public BufferedInputStream openStream(InputStream in, String encoding) throws IOException;
    public String getOsVersion();
    public JSONStringer appendJson(JSONStringer stringer);

    public boolean isValidUrl(String url);
    public float getDensityScale();


    public String getBoard();

    public String getBootId();

    public String getDisplay();

    public String getFingerprint();

    public String getHardware();

    public String getHost();

    public String getProduct();

    public String getRelease();

    public String getBuildId();

    public String getDevice();

    public String getSerial();

    public String getTags();

    public String getType();

    public String getUser();

    public String getIncremental();

    public String getCodename();

    public String getSdkVersionKey();

    public String getNubiaFlagKey();

    public String getAdSlotIdKey();

    public String getAdContentKey();
}
