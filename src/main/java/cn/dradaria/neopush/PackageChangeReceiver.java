/*
 * Restarts the push service after an app update replaces a package; other actions and a missing
 * data string are ignored.
 */
package cn.dradaria.neopush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.service.NeoPushService;

/**
 * Restarts NeoPushService when a replaced package's data string contains "cn.dradaria.neopush".
 */
public class PackageChangeReceiver extends BroadcastReceiver {

	/**
	 * The data string usually has the form package:<name>, so contains also matches any package
	 * whose name includes that text.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent) {
			NeoLog.i("RebootReceiver onReceive =" + intent.getAction());
			if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
				if (null != intent.getDataString()
						&& intent.getDataString().contains("cn.dradaria.neopush")) {
					Intent startIntent = new Intent(
							"cn.dradaria.neopush.RESTART_PUSH_SERVICE");
					startIntent.setClass(context, NeoPushService.class);
					context.startService(startIntent);
				}
			}
		}
	}

}
