/*
 * Fetches a cached-ad flag for a prebuilt request string and passes the raw response text to an
 * IHttpListener. createTask builds a GET RequestAdFlagTask; on success the content is passed
 * through, and both kinds of failure become onResponse(null).
 */
package com.zendalia.ssp.base.core.request.ad;

import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.request.ad.listener.IHttpListener;

/**
 * 
 * 请求flag处理Processor
 * 
 */
public class RequestAdFlagProcessor extends AbsNetProcessor {
	IHttpListener listener;
	String requestData;

	/**
	 * The listener must not be null, since every callback calls it without a check.
	 */
	public RequestAdFlagProcessor(IHttpListener _listener, String _requestData) {
		this.requestData = _requestData;
		this.listener = _listener;
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	protected AbsNetTask createTask() {
		return new RequestAdFlagTask(AbsNetTask.ReqType.Get, requestData);
	}

	@Override
	public void onFailure(String message, int code) {
		listener.onResponse(null);
	}

	@Override
	public void onNetworkError() {
		listener.onResponse(null);
	}

	@Override
	public void onSuccess(HttpResult result) throws Exception {
		listener.onResponse(result.getContent());
	}

}
