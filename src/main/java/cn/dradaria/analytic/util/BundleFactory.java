/*
 * Builds Android Bundles describing report requests: each carries a "type" string and an "urgent"
 * flag, most also carry the caller's package name, and the payload variants store their data under
 * a key equal to the type value.
 */
package cn.dradaria.analytic.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

import java.util.ArrayList;

public class BundleFactory {
	
	public static Bundle createBundle(final Context context, final Parcelable parcelable, final String type) {
		return createBundle(context, parcelable, type, false);
	}

	public static Bundle createBundle(final Context context, final Parcelable parcelable, final String type,
			final boolean urgent) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("packageName", AppUtil.getPackageName(context));

		// Only these three types get the parcelable attached; any other type, including null,
		// yields a bundle with just type, package name and urgent.
		if ("unFrequencyData".equals(type)) {
			bundle.putParcelable(type, parcelable);
		}
		else if ("bigData".equals(type)) {
			bundle.putParcelable(type, parcelable);
		}
		else if (("appInfoData".equals(type))) {
			bundle.putParcelable(type, parcelable);
		}

		bundle.putBoolean("urgent", urgent);
		return bundle;
	}

	/**
	 * create bundle
	 */
	public static Bundle createBundle(Context context, ArrayList<ReportInfoBean> list) {
		return createBundle(context, list, false);
	}

	/**
	 * create bundle with the given urgent flag
	 */
	public static Bundle createBundle(Context context, ArrayList<ReportInfoBean> list, boolean isUrgent) {
		Bundle bundle = new Bundle();

		// The list is keyed by the same string as the type, so a reader can fetch it using the
		// type value; unlike the single-item variant, no package name is added.
		bundle.putString("type", "reyunbatchData");
		bundle.putParcelableArrayList("reyunbatchData", list);
		bundle.putBoolean("urgent", isUrgent);
		return bundle;
	}

	public static Bundle decodeReportStrategy(Context context) {
		Bundle bundle = new Bundle();
		
		bundle.putString("type", "fetchReportStrategy");
		bundle.putString("packageName", AppUtil.getPackageName(context));
		// The version code is stored as text, so 12 becomes "12".
		bundle.putString("versionCode", String.valueOf(AppUtil.getVersionCode(context)));
		
		bundle.putBoolean("urgent", false);
		return bundle;
	}

	/**
	 * These fetch requests take no payload and are never urgent.
	 */
	public static Bundle decodeServerTime() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "fetchSystemTime");
		bundle.putBoolean("urgent", false);
		return bundle;
	}
	
	public static Bundle decodeWhiteSheet() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "fetchWhiteSheet");
		bundle.putBoolean("urgent", false);
		return bundle;
	}
}
