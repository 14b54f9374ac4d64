/*
 * Handles boot and morning-wakeup broadcasts. After boot it restarts `NeoPushService` with a
 * restart action and schedules the morning call through `PingTimer`. On a morning wakeup it starts
 * the ping alarm only while the screen is off.
 */
package cn.dradaria.neopush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.service.NeoPushService;
import cn.dradaria.neopush.timers.PingTimer;

/**
 * 接收开机启动广播的接收器
 *
 */
public class RebootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			NeoLog.i("RebootReceiver onReceive =" + intent.getAction());
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
				Intent service = new Intent("cn.dradaria.neopush.RESTART_PUSH_SERVICE");
				service.setClass(context, NeoPushService.class);
				context.startService(service);

				PingTimer.INSTACE.startMorningCall(context);
			}else if(!"cn.dradaria.neopush.CHECK_UPDATE".equals(intent.getAction()) && "cn.dradaria.neopush.MORNING_WAKEUP".equals(intent.getAction())){
				NeoLog.i("zpy","MORNING_WAKEUP");
				// With the screen on, nothing is scheduled for this wakeup.
				if(!AppUtil.isScreenOn(context)){
					PingTimer.INSTACE.startPingAlarm(context,false);
				}
			}
		}
	}
}
