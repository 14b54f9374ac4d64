/*
 * Builds the GET request that closes an ad. The AdCloseParameter is serialized by
 * AdCloseRequest.toJson and encrypted with KeyUtil under the CuidUtils id. The result is
 * URL-encoded into the cancel-ad URL template, and the common query parameters are appended; there
 * is no body and no extra connection setup.
 */
package com.zendalia.ssp.base.core.request.ad;

import com.zendalia.ssp.base.HttpUrlSetting;
import com.zendalia.ssp.base.core.common.ParameterInfoProducer;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.core.request.ad.bean.AdCloseParameter;
import com.zendalia.ssp.base.core.request.ad.bean.AdCloseRequest;
import com.zendalia.ssp.base.utils.CuidUtils;
import com.zendalia.ssp.base.utils.KeyUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 关闭广告请求
 */
class CloseAdTask extends AbsNetTask {
	private AdCloseParameter parameter;

	CloseAdTask(AdCloseParameter parameter) {
		super(ReqType.Get);
		this.parameter = parameter;
	}

	@Override
	public ITask.LaunchMode getLaunchMode() {
		return ITask.LaunchMode.REPLACE_OLD;
	}

	@Override
	public String getTaskName() {
		// Includes the slot id, so tasks for different slots get different names.
		return this.getClass().getSimpleName() + "" + "  :  " + parameter.adSlotId;
	}

	@Override
	protected String buildUrl() throws UnsupportedEncodingException {
		String encrpyedData = "";
		try {

			// A failure in serializing or encrypting returns an empty URL instead of throwing.
			encrpyedData = KeyUtil.encrypt(CuidUtils.getCuid(),
					AdCloseRequest.toJson(parameter));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// The template needs one format placeholder for the encoded data. The common params are
		// appended after formatting, so they are never read as format input.
		return String.format(HttpUrlSetting.getCancelAdUrl(),
				URLEncoder.encode(encrpyedData, "UTF-8"))
				+ ParameterInfoProducer.getCommonParams();
	}

	@Override
	protected void configureConnection(HttpURLConnection connection) {
	}

	@Override
	protected byte[] getRequestBody() {
		return new byte[0];
	}

}
