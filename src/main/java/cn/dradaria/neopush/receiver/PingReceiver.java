/*
 * Turns the two ping timer broadcasts into explicit service starts that carry the same action.
 */
package cn.dradaria.neopush.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Handles only intents whose package is explicitly set to this app. Broadcasts without
			// a package are dropped.
			if (context != null && intent != null && TextUtils.equals(context.getPackageName(), intent.getPackage())) {
				if ("cn.dradaria.neopush.PING_TIMER".equals(intent.getAction())) {
					Intent pullIntent = new Intent("cn.dradaria.neopush.PING_TIMER");
					// The service is addressed by class name within this app's own package, making
					// the start explicit.
					pullIntent.setComponent(new ComponentName(context.getPackageName(),
							"cn.dradaria.neopush.service.NeoPushService"));
					context.startService(pullIntent);
				} else if ("cn.dradaria.neopush.REPING_CHECK_TIMER".equals(intent.getAction())) {
					Intent pullIntent = new Intent("cn.dradaria.neopush.REPING_CHECK_TIMER");
					pullIntent.setComponent(new ComponentName(context.getPackageName(),
							"cn.dradaria.neopush.service.NeoPushService"));
					context.startService(pullIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
