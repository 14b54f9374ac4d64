/*
 * Callback that hands over a context, title, summary and image for sharing an ad.
 */
package com.zendalia.ssp.base.core.frame.listeners;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 广告分享
 * 
 */
public interface AdShareClickListener {
	 void onShare(Context mContext,String shareTitle,String shareSummary,Bitmap shareImage);
}
