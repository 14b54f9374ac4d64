/*
 * Describes the GET request that DexUpdateProcessor runs: no extra connection settings, an empty
 * body, and the URL supplied by HttpUrlSetting.getCheckHotfixUrl().
 */
package com.zendalia.ssp.base.hotfix.updata;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.net.HttpURLConnection;

/**
 * hotfix--dex 信息来源
 */

class DexUpdateTask extends AbsNetTask {

	DexUpdateTask() {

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
		// An empty array rather than null, since a GET carries no body.
		return new byte[0];
	}

	@Override
	protected String getUrl() throws Exception {

		return HttpUrlSetting.getCheckHotfixUrl();
	}

	@Override
	public ITask.LaunchMode getLaunchMode() {
		return ITask.LaunchMode.REPLACE_OLD;
	}

}
