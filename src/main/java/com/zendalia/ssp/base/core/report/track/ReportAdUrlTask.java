/*
 * GET task that requests a fixed URL with an empty body and no extra connection settings, for use
 * by ReportAdUrlProcessor.
 */
package com.zendalia.ssp.base.core.report.track;

import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.net.HttpURLConnection;

public class ReportAdUrlTask extends AbsNetTask {

	String url ;
	public ReportAdUrlTask(ReqType reqType, String url) {
		super(reqType);
		this.url = url;
	}
	
	@Override
	protected byte[] getBody() {
		return new byte[0];
	}

	@Override
	protected void configureConnection(HttpURLConnection conn) {
	}

	@Override
	protected String getUrl() throws Exception {
		return url;
	}

	@Override
	public ITask.LaunchMode getLaunchMode() {
		// Asks the scheduler for REPLACE_OLD mode, unlike ReportTrackerTask, which uses ADD_NEW.
		return ITask.LaunchMode.REPLACE_OLD;
	}

	@Override
	public String getTaskName() {
		return this.getClass().getSimpleName();
	}

}
