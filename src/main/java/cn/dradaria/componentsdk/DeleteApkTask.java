/*
 * Runnable that deletes the component package named by the manager's mFileName from the app's
 * files directory. It logs any exception instead of letting it propagate.
 */
package cn.dradaria.componentsdk;

import java.io.File;

import cn.dradaria.componentsdk.until.LogUtil;

class DeleteApkTask implements Runnable {

	final PayClientManager manager;

	DeleteApkTask(PayClientManager payClientManager) {
		this.manager = payClientManager;
	}

	@Override
	public void run() {
		try {
			File file = new File(PayClientManager.mContext.getFilesDir(), manager.mFileName);
			// The boolean result is ignored, so a file that is already gone causes no error.
			file.delete();
		} catch (Exception e) {
			LogUtil.error("pay", e.getMessage());
		}
	}

}
