/*
 * Sends a close-ad request for one ad slot and reports the result to an AdCloseListener, recording
 * timing and ids in a shared ErrorInfo. startProcess validates the request, then hands over to the
 * base processor, which gets its CloseAdTask from createTask. Every reported failure goes through
 * notifyFailure.
 */
package com.zendalia.ssp.base.core.request.ad;

import android.text.TextUtils;

import com.zendalia.ssp.base.core.frame.listeners.AdCloseListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.request.ad.bean.AdCloseParameter;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;

import org.json.JSONObject;

public class CloseAdSendProcessor extends AbsNetProcessor {

	private AdCloseListener listener;
	private AdCloseParameter parameter;
	private ErrorInfo errorInfo;

	public CloseAdSendProcessor(AdCloseParameter parameter,
			ErrorInfo errorInfo, AdCloseListener listener) {
		this.listener = listener;
		this.parameter = parameter;
		this.errorInfo = errorInfo;
	}

	@Override
	public void onNetworkError() {
		errorInfo.returnTime = System.currentTimeMillis();
		notifyFailure("网络异常", -1280);
	}

	@Override
	public void onFailure(String message, int code) {
		errorInfo.returnTime = System.currentTimeMillis();
		notifyFailure(message, code);
	}

	@Override
	protected AbsNetTask createTask() {
		return new CloseAdTask(parameter);
	}

	@Override
	public void startProcess() {
		// A value of -1 means no connection; like an empty slot id, it fails before any task is
		// created.
		int netType = NetworkUtils.getNetworkType();
		if (netType == -1) {
			notifyFailure("无网络", -1280);
			return;
		}
		if (TextUtils.isEmpty(parameter.adSlotId)) {
			notifyFailure("广告 id 为空", -1281);
			return;
		}
		super.startProcess();
		// ErrorInfo is filled only after validation passes, so a rejected request leaves
		// requestTime, adSlotId and appId untouched.
		errorInfo.requestTime = System.currentTimeMillis();
		errorInfo.adSlotId = parameter.adSlotId;
		errorInfo.appId = parameter.appId;
		LogUtils.info("广告开始请求:" + LogUtils.formatTime(errorInfo.requestTime));
	}

	@Override
	public void onProgress(int progress) {
	}

	public void notifyFailure(String message, int code) {
		if (listener != null) {
			listener.onCloseReason(message, code);
		}
	}

	@Override
	public void onSuccess(HttpResult httpResult) throws Exception {
		// Empty content is only logged; the listener hears neither onClose nor onCloseReason.
		if (TextUtils.isEmpty(httpResult.getContent())) {
			LogUtils.error("json 为空！");
			return;
		}
		JSONObject obj = new JSONObject(httpResult.getContent());
		// A missing request_id or error_code throws JSONException out of onSuccess. A non-zero
		// code such as 3 is reported as "business_error_code:3" with code 3.
		errorInfo.responseId = obj.getString("request_id");
		int status = obj.getInt("error_code");
		if (status != 0) {
			notifyFailure("business_error_code:" + status, status);
		} else if (listener != null) {
			listener.onClose();
		}
	}
}
