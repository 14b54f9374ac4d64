/*
 * On WeChat's refresh broadcast, calls WXApiHelper.getInstance with the receiver's context.
 */
package com.vellelor.iReaderNubia.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.StringUtil;
import app.core.WXApiHelper;

public class WxRegisterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A null or empty action is skipped before the comparison.
		if (!StringUtil.isEmpty(action) && action.equals("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")) {
			// The returned instance is unused.
			WXApiHelper.getInstance(context);
		}
	}

}
