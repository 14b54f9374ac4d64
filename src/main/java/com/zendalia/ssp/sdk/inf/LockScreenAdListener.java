/*
 * Single callback that receives a loaded lock-screen response, its bitmap and a boolean flag.
 */
package com.zendalia.ssp.sdk.inf;

import android.graphics.Bitmap;

public interface LockScreenAdListener {

    void onLockScreenAdLoaded(LockScreenAd.LockScreenResponse nativeResponse, Bitmap bitmap, boolean isSDKParse);
}
