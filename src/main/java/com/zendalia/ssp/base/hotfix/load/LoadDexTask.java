/*
 * Describes the engine jar download as a GET request with no body and no extra connection
 * settings. Its URL is read from the dex_url preference when getUrl is called.
 */
package com.zendalia.ssp.base.hotfix.load;

import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.utils.Utils;

import java.net.HttpURLConnection;

class LoadDexTask extends AbsNetTask {

	LoadDexTask() {
		super(AbsNetTask.ReqType.Get);
	}

	@Override
	public String getKey() {
		// The simple class name gives every instance the same key.
		return this.getClass().getSimpleName();
	}

	@Override
	protected String getUrl() throws Exception {
		return  Utils.getPreferences().getString("dex_url","");
	}

	@Override
	protected byte[] getPostData() {
		return new byte[] {};
	}

	@Override
	public ITask.LaunchMode getLaunchMode() {
		return ITask.LaunchMode.REPLACE_OLD;
	}

	@Override
	protected void configureConnection(HttpURLConnection conn) {
		
	}

}
