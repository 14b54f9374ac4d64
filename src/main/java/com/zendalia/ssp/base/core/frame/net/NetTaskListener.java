package com.zendalia.ssp.base.core.frame.net;

import com.zendalia.ssp.base.core.frame.net.http.HttpResult;

/**
 * Outcome of one AbsNetTask. The task calls the first method of each group; the processors
 * override the name they were written with, which the defaults below forward to.
 */
public interface NetTaskListener {
	/** step 0 request started, 1 connected, 2 response code read, 3 body ready */
	default void onStateChanged(int step) {
		onProgress(step);
	}

	default void onProgress(int step) {
		onResponseCode(step);
	}

	default void onResponseCode(int step) {
		onStatus(step);
	}

	default void onStatus(int step) {
	}

	default void onResponse(HttpResult result) throws Exception {
		onSuccess(result);
	}

	default void onSuccess(HttpResult result) throws Exception {
		handleResult(result);
	}

	default void handleResult(HttpResult result) throws Exception {
	}

	default void onFailure(String message, int code) {
		onError(message, code);
	}

	default void onError(String message, int code) {
		onErrorReceived(message, code);
	}

	default void onErrorReceived(String message, int code) {
	}

	default void onNetworkException() {
		onNetworkError();
	}

	default void onNetworkError() {
	}

	default void onCancel() {
	}
}
