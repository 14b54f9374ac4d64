/*
 * Turns a prebuilt request string into a GET URL for the cache-ad-flag endpoint. The string is
 * encrypted with KeyUtil under the CuidUtils id, URL-encoded into the URL template, and followed
 * by the common parameters. No body or connection settings are added.
 */
package com.zendalia.ssp.base.core.request.ad;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.common.ParameterInfoProducer;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.utils.CuidUtils;
import com.zendalia.ssp.base.utils.KeyUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class RequestAdFlagTask extends AbsNetTask {

	String requestData;

	public RequestAdFlagTask(ReqType type, String _requestData) {
		super(type);
		this.requestData = _requestData;
	}

	@Override
	protected byte[] getRequestBody() {
		return new byte[0];
	}

	@Override
	protected void configureConnection(HttpURLConnection connection) {
	}

	@Override
	protected String buildUrl() throws Exception {

		String url = "";
		String encrpyedData = "";

		// Unlike CloseAdTask, an encryption failure is not caught here; it propagates out of
		// buildUrl.
		encrpyedData = KeyUtil.encrypt(CuidUtils.getCuid(), requestData);

		url = String.format(HttpUrlSetting.getCacheAdFlagUrl(),
				URLEncoder.encode(encrpyedData, "utf-8"))
				+ ParameterInfoProducer.getCommonParams();

		return url;
	}

	@Override
	public ITask.LaunchMode getLaunchMode() {
		return ITask.LaunchMode.REPLACE_OLD;
	}

	@Override
	public String getTaskName() {
		return this.getClass().getSimpleName();
	}

}
