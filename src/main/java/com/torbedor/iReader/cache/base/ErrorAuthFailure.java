/*
 * Volley error for a failed authentication that may carry an Intent; when that Intent is set,
 * getMessage returns a fixed prompt to re-enter credentials instead of the parent's message.
 */
package com.torbedor.iReader.cache.base;

import android.content.Intent;

/**
 * 未认证错误
 *
 */
public class ErrorAuthFailure extends ErrorVolley {

	/**
	 * Set only by the Intent constructor and null after the others.
	 */
	private Intent mResolutionIntent;

	public ErrorAuthFailure() {
	}

	public ErrorAuthFailure(Intent intent) {
		mResolutionIntent = intent;
	}

	public ErrorAuthFailure(NetworkResponse response) {
		super(response);
	}

	public ErrorAuthFailure(String exceptionMessage) {
		super(exceptionMessage);
	}

	public ErrorAuthFailure(String exceptionMessage, Exception reason) {
		super(exceptionMessage, reason);
	}

	@Override
	public String getMessage() {
		if (mResolutionIntent != null) {
			return "User needs to (re)enter credentials.";
		}
		return super.getMessage();
	}

	public Intent getResolutionIntent() {
		return mResolutionIntent;
	}
}
