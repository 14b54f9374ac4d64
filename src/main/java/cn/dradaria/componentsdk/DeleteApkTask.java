package cn.dradaria.componentsdk;

import android.os.Environment;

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
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + manager.mFileName);
			file.delete();
		} catch (Exception e) {
			LogUtil.error("pay", e.getMessage());
		}
	}

}
