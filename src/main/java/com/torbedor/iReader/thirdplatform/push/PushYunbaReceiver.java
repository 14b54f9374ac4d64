/*
 * A broadcast receiver whose onReceive does nothing, plus a static helper. The helper finds the
 * current process's name by matching its pid against the running processes that the
 * ActivityManager reports, and returns null when none matches.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;

public class PushYunbaReceiver extends BroadcastReceiver {
	private boolean matchProcess(String subTag) {
		return false;
	}

	public static String getProcessName() {
		final int pid = android.os.Process.myPid();
		final ActivityManager manager = (ActivityManager) IreaderApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
