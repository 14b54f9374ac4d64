/*
 * Keeps process-wide identity values for this app build: app keys, version strings and the
 * distribution channel. Network type and URL lookups are delegated to DeviceInfor. channel and
 * channelExtraInfo are computed when the class is first loaded, from ApkChannelReader and
 * IreaderApplication.getInstance(). The fields that are not final are shared by every caller, so a
 * change made through one caller is seen by all.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import app.core.ApkChannelReader;
import app.core.ChannelInfo;

public class Device
{

	public static final String appIdA = "ID_PLACEHOLDER_1";
	public static final String appKeyA = "ID_PLACEHOLDER_2";
	public static final String appIdB = "ID_PLACEHOLDER_1";
	public static final String appKeyB = "ID_PLACEHOLDER_1";
	/**
	 * Starts as appKeyB and is not final, so it can be reassigned at run time.
	 */
	public static String appKey = appKeyB;
	public static String appVersion = "501603";
	/**
	 * Computed once at class load. Afterwards only refreshChannel updates channel, while
	 * channelExtraInfo keeps its first value, which may be null.
	 */
	public static String channel = getChannel();
	public static Map<String, String> channelExtraInfo = getChannelExtraInfo();
	public static final String defaultVersion = "501603";

	// 更新的版本号
	public static String APP_UPDATE_VERSION = "17550003";

	public static String channelId = "69";

	public static String channelType = "65";

	/**
	 * Copies channelId's value at class load; later assignments to channelId do not change
	 * CHANNEL_ID.
	 */
	public static final String CHANNEL_ID = channelId;

	/**
	 * The platform id the app was built with; appVersion may be switched away from it.
	 */
	public static final String P4 = defaultVersion;

	public static int getNetTypeOf(Context ctx)
	{
		return DeviceInfor.getNetTypeImmediately(ctx);
	}

	public static String getUrlOf(Context ctx)
	{
		return DeviceInfor.getURL(ctx);
	}

	public static void refreshChannel()
	{
		// DeviceInfor is re-initialised first. channel is recomputed only when the package lookup
		// returns info. Any Throwable is logged and the previous channel is kept.
		DeviceInfor.init(APP.getAppContext());
		try
		{
			ApplicationInfo appInfo = APP.getAppContext().getPackageManager().getApplicationInfo(APP.getAppContext().getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null)
			{
				channel = getChannel();
			}
		} catch (Throwable e)
		{
			LOG.e(e);
		}
	}

	public static void init()
	{
		DeviceInfor.init(APP.getAppContext());
	}

	public static void initInfo()
	{
		// Does the same as refreshChannel.
		refreshChannel();
	}

	public static String getApkPackage()
	{
		return DeviceInfor.getApkPackageName();
	}

	public static String getChannel() {
		String channel = ApkChannelReader.getChannel(IreaderApplication.getInstance());
		if (TextUtils.isEmpty(channel)) {
			// Used when the reader returns null or an empty string.
			channel = "119513";//为空时使用默认渠道
		}
		return channel;
	}

	public static Map<String, String> getChannelExtraInfo() {
		ChannelInfo channelInfo = ApkChannelReader.getChannelInfo(IreaderApplication.getInstance());
		if (channelInfo != null) {
			return channelInfo.getExtraInfo();
		}
		// Returns null when the reader finds no channel info, so callers must check for it.
		return null;
	}

	public static int getNetType()
	{
		return DeviceInfor.getNetTypeImmediately(IreaderApplication.getInstance());
	}

	public static String getP2()
	{
		return channel;
	}

	public static String getP3()
	{
		// Returns the update version, not appVersion.
		return APP_UPDATE_VERSION;
	}

	public static String getUrlParam()
	{
		return DeviceInfor.getURL(APP.getAppContext());
	}
}
