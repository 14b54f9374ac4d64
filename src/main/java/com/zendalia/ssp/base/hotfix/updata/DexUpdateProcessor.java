/*
 * Fetches the hotfix switch from the check-hotfix endpoint and stores it in the shared
 * preferences. createTask supplies a DexUpdateTask for the inherited network flow, and the
 * response reaches handleResult. handleResult parses the JSON, requires error_code to equal "0",
 * and then writes dex_update_switch as true only when status equals 1. Errors and network failures
 * are only logged, so the stored switch keeps whatever value it held before.
 */
package com.zendalia.ssp.base.hotfix.updata;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import org.json.JSONObject;

/**
 * hotfix dex--更新
 */
public class DexUpdateProcessor extends AbsNetProcessor {

	public static final String sdkVersionKey = "sdk_version";
	public static final String dexUrlKey = "dex_url";
	public static final String dexMd5Key = "dex_md5";
	public static final String dexVrKey = "dex_vr";
	public static final String dexNeedUpdateKey = "dex_need_update";
	public static final String emptyString = "";
	// 加载时间(dex)
	private static final String dexLoadTimeKey = "dex_load_time";

	private static final String dexLoadIntervalKey = "dex_load_interval";// 加载时间间隔

	/**
	 * Captured once at construction; handleResult writes the switch through this instance.
	 */
	private SharedPreferences preferences = Utils.getPreferences();

	public DexUpdateProcessor() {

	}

	@Override
	protected AbsNetTask createTask() {
		return new DexUpdateTask();
	}

	@Override
	public void onError(String errInfo, int type) {
		LogUtils.error("----- onErrorReceived -----");
		LogUtils.error("" + type);
		LogUtils.error("" + errInfo);
	}

	@Override
	public void onNetworkError() {
		LogUtils.error("----- onNetworkError -----");
	}

	@Override
	public void onProgress(int bytesTransferred) {
	}

	@Override
	public void handleResult(HttpResult res) throws Exception {

		String jsonStr = res.getContent();
		LogUtils.info("res_json: " + jsonStr);
		// An empty body leaves the stored switch untouched rather than turning it off.
		if (TextUtils.isEmpty(jsonStr)) {
			LogUtils.warn("json is null");
			return;
		}
		JSONObject root = new JSONObject(jsonStr);
		// getString throws JSONException when error_code is absent; handleResult declares throws
		// Exception, so that failure propagates to the caller instead of being logged here.
		String error_code = root.getString("error_code");
		if (!"0".equals(error_code)) {
			LogUtils.warn("返回数据出现错误"); // 返回数据出现错误
			LogUtils.warn("error_code : " + error_code);
			return;
		}
		// 保存数据
		SharedPreferences.Editor editor = preferences.edit();
		// 获取hotfix开关状态
		int statusFlag = root.getInt("status");
		LogUtils.info("check hotfix switch status :" + statusFlag);
		// Any status other than 1, such as 0 or 2, turns the switch off. A missing status key
		// throws before anything is written.
		if (statusFlag == 1) {

			editor.putBoolean("dex_update_switch", true);
		} else {
			editor.putBoolean("dex_update_switch", false);
		}

		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
		LogUtils.info("");
	}

	@Override
	public void startProcess() {
		super.startProcess();
	}

}
