/*
 * Reports upgrade and install outcomes to the report endpoint. Each report is a parameter map
 * posted by HttpUtils.postReport on the shared WorkQueue thread. checkInstallEvent compares the
 * installed versionCode with the "version_code" stored in the public preferences file. When the
 * app has moved to a higher code, reportInstallEvent posts an INSTALL_SUCCESS report. The stored
 * version is advanced only after a successful post, so a failed report is retried on the next
 * check.
 */
package cn.dradaria.upgrade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.StrictMode;

import cn.dradaria.upgrade.constants.HttpConstants;
import cn.dradaria.upgrade.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportUtils {

	public static final String TAG = "ReportUtils";

	/**
	 * The statuses are distinct powers of two: 1, 2, 4 and 8.
	 */
	public interface ReportStatus {
		public int DOWNLOAD_FAILURE = 1;
		public int DOWNLOAD_SUCCESS = 2;
		public int INSTALL_FAILURE = 4;
		public int INSTALL_SUCCESS = 8;
	}

	public static void checkInstallEvent(Context context, final String appKey, final String secretKey) {
		// The disk-read allowance covers only the two preference reads. The old policy is restored
		// before package lookups and any writes.
		StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
		StrictMode.allowThreadDiskReads();
		final int preVersionCode =
				PrefEditor.readPublicInt(context, "version_code", -1);
		final String preVersionName =
				PrefEditor.readPublicString(context, "from_version_name", "");
		StrictMode.setThreadPolicy(old);
		final String pkName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName, 0);
			NuLog.i(TAG, "preVersionCode:" + preVersionCode + ", newVersionCode:" + packageInfo.versionCode);
			// For example, a stored value of 5 with an installed code of 7 reports 5 to 7. A
			// stored -1 (first run) or an equal or lower code stores the current values instead.
			if (preVersionCode != -1 && packageInfo.versionCode > preVersionCode) {
				final int versionCode = packageInfo.versionCode;
				final String versionName = packageInfo.versionName;
				new Thread(new Runnable() {
					public void run() {
						ReportUtils.reportInstallEvent(context, appKey, secretKey, preVersionCode, versionCode, pkName, preVersionName, versionName);
					}
				}).start();
			} else {
				NuLog.d(TAG, "no install event to be report.");
				PrefEditor.writePublicInt(context, "version_code", packageInfo.versionCode);
				PrefEditor.writePublicString(context, "from_version_name", packageInfo.versionName);
			}
		} catch (Exception e) {
			NuLog.w(TAG, "catch an exception when check install event.");
			e.printStackTrace();
		}
	}

	public static void report(Context context, final String appKey,
							  final String secretKey, final int preVersionCode,
							  final int newVersionCode, final int status) {
		final String pkName = context.getPackageName();
		final Map<String, Object> map = new HashMap<>();
		String unique_key;
		unique_key = InfoCollect.getUniqueKey(context, pkName);
		if (unique_key == null) {
			NuLog.w(TAG, "unique_key is null.");
			unique_key = "";
		}
		// unique_key is put before putAll, so a "unique_key" entry from getPhoneParameter would
		// replace it. A null key is sent as "".
		map.put("unique_key", unique_key);
		map.putAll(InfoCollect.getPhoneParameter(context));
		map.put("upgrade_type", 0);

		map.put("from_version_code", preVersionCode);
		map.put("version_code", newVersionCode);
		// from_version_name is taken from InfoCollect.getVersionName(context), not from a stored
		// value.
		map.put("from_version_name", InfoCollect.getVersionName(context));
		map.put("package_name", pkName);
		map.put("upgrade_status", status);

		NuLog.d(TAG,
				"report()\nappKey:" + appKey + "\nsecretKey:***" + "\npreVersionCode:" + preVersionCode
						+ "\nnewVersionCode:" + newVersionCode + "\nstatus:" + status);
		// The post runs later on the WorkQueue thread, and its result is ignored.
		WorkQueue.getInstance().add(new Runnable() {
			@Override
			public void run() {
				HttpUtils.postReport(map, HttpConstants.getReportURL(), appKey,
						secretKey);
			}
		});
	}

	public static void reportInstallEvent(final Context context, final String appKey, final String secretKey,
										  final int preVersionCode, final int newVersionCode, final String pkName,
										  final String preVersionName, final String versionName) {
		final Map<String, Object> map = new HashMap<>();
		map.putAll(InfoCollect.getPhoneParameter(context));
		map.put("upgrade_type", 0);
		map.put("from_version_code", preVersionCode);
		map.put("version_code", newVersionCode);
		map.put("from_version_name", preVersionName);
		String unique_key = InfoCollect.getUniqueKey(context, pkName);
		// An empty or null key is only logged, and the value, null included, is still put into the
		// map.
		if (unique_key == null || unique_key != null && unique_key.equals("")) {
			NuLog.e(TAG, "unique_key in AndroidManifest.xml can't be null or empty, please setup.");
		}
		// Unlike report(), this put comes after putAll, so this value wins over any "unique_key"
		// from getPhoneParameter.
		map.put("unique_key", unique_key);
		map.put("package_name", pkName);
		map.put("upgrade_status", ReportStatus.INSTALL_SUCCESS);
		WorkQueue.getInstance().add(new Runnable() {
			@Override
			public void run() {
				NuLog.d(TAG, "report install event.");
				// Stored versions are updated only when postReport returns true. Until then,
				// checkInstallEvent keeps seeing the old code and reports again.
				if (HttpUtils.postReport(map, HttpConstants.getReportURL(), appKey, secretKey)) {
					PrefEditor.writePublicInt(context, "version_code", newVersionCode);
					PrefEditor.writePublicString(context, "from_version_name", versionName);
				}
			}
		});
	}
}
