/*
 * Called when a lock screen ad finishes loading, with its response, image and success flag.
 */
package com.zendalia.ssp.sdk.listener;

import android.graphics.Bitmap;

import com.zendalia.ssp.sdk.normal.LockScreenAd;

public interface LockScreenAdListener {
	public void onLockScreenAdLoaded(LockScreenAd.LockScreenResponse ssp, Bitmap image, boolean success);

}
