/*
 * Describes a GET request with no body and no extra connection settings. Its URL is the
 * HttpUrlSetting.getSdkVersionUrl() template filled with Utils.getSdkVersion().
 */
package com.zendalia.ssp.base.hotfix.updata;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.utils.Utils;

import java.net.HttpURLConnection;

/**
 * 更新模块信息
 */
class ModuleUpdateTask extends AbsNetTask {

	ModuleUpdateTask() {
		super(ReqType.Get);
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void configureConnection(HttpURLConnection connection) {

	}

	@Override
	protected byte[] getPostData() {
		return new byte[0];
	}

	@Override
	protected String getUrl() throws Exception {
		// String.format throws IllegalFormatException when the template's specifiers don't fit a
		// single argument. If the template has no specifier at all, the version is silently
		// dropped.
		return String.format(HttpUrlSetting.getSdkVersionUrl(),
				Utils.getSdkVersion());
	}

	@Override
	public ITask.LaunchMode getLaunchMode() {
		return ITask.LaunchMode.REPLACE_OLD;
	}

}
