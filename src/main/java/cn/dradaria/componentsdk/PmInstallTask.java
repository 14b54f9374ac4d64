/*
 * Runnable that installs the downloaded package with a shell pm install command and reports the
 * outcome to the manager's handler as message 4 for success or 5 for failure.
 */
package cn.dradaria.componentsdk;

import android.text.TextUtils;

import java.io.File;

import cn.dradaria.componentsdk.until.CommandUtil;
import cn.dradaria.componentsdk.until.LogUtil;

class PmInstallTask implements Runnable {

	final PayClientManager manager;

	PmInstallTask(PayClientManager payClientManager) {
		this.manager = payClientManager;
	}

	@Override
	public void run() {
		// -r replaces an existing install and -i names this app as the installer. The path is the
		// files-directory copy named by mFileName.
		String cmd = "pm install -r -i " + PayClientManager.mContext.getPackageName() + " " +
				new File(PayClientManager.mContext.getFilesDir(), manager.mFileName);
		String s = CommandUtil.runCommand(cmd);
		LogUtil.debug(manager.TAG, s);
		// Empty output, or any output without "Success", counts as a failed install.
		if (!TextUtils.isEmpty(s) && s.contains("Success")) {
			//安装完毕，发送完成消息
			manager.mHandler.sendEmptyMessage(4);
		} else {
			//安装失败
			manager.mHandler.sendEmptyMessage(5);
		}
	}
}
