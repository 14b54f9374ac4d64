/*
 * Runs a ModuleUpdateTask through the inherited network flow, with startProcess gating the request
 * on shouldUpdate. When the check fails, startProcess returns before super.startProcess, so no
 * request is made. Errors and network failures are only logged.
 */
package com.zendalia.ssp.base.hotfix.updata;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.LogUtils;

public class ModuleUpdateProcessor extends AbsNetProcessor {

	public ModuleUpdateProcessor() {
	}

	@Override
	protected AbsNetTask createTask() {
		return new ModuleUpdateTask();
	}

	@Override
	public void onError(String errInfo, int type) {
		LogUtils.error("----- onErrorReceived -----");
		LogUtils.error("" + type);
		LogUtils.error("" + errInfo);
	}

	@Override
	public void onNetworkError() {
		LogUtils.error("----- onNetworkError -----");
	}

	@Override
	public void onProgress(int bytesTransferred) {
	}

	@Override
	public void handleResult(HttpResult res) throws Exception {

	}

	@Override
	public void startProcess() {
		// 检查模块化更新的触发条件
		if (!shouldUpdate()) {

			LogUtils.debug("");
			return;
		}
		// Reached only when shouldUpdate returned true. This hands control to the base flow, which
		// this class supplies with its task through createTask.
		super.startProcess();
	}

	/**
	 * 模块化更新条件
	 * 
	 * @return
	 */
	private boolean shouldUpdate() {
		// 需要更新
		return true;
	}

}
