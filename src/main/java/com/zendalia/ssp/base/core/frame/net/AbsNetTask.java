package com.zendalia.ssp.base.core.frame.net;

import android.text.TextUtils;

import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.frame.schedule.ITask;
import com.zendalia.ssp.base.core.request.host.bean.DnsBean;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.NetworkUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the SDK. Subclasses give the url, body and connection setup under one of
 * the names below (getUrl / buildUrl / getRequestUrl, getBody / getPostData / getRequestBody,
 * configureConnection / configConnection / prepareConnection); run() sends it and reports to the
 * NetTaskListener. A failed connection is tried once more when retryEnabled is set.
 */
public abstract class AbsNetTask implements ITask {
	public enum ReqType {
		Get, Post
	}

	public static final int TIMEOUT = 15000;

	protected ReqType reqType;
	protected boolean retryEnabled = false;
	protected DnsBean dnsBean = new DnsBean();
	private boolean trackerMode = false;
	private NetTaskListener listener;

	public AbsNetTask(ReqType reqType) {
		this.reqType = reqType;
	}

	public void setListener(NetTaskListener listener) {
		this.listener = listener;
	}

	/** Tracker requests do not follow redirects: the tracker answer itself is the result. */
	protected void setTrackerMode(boolean trackerMode) {
		this.trackerMode = trackerMode;
	}

	protected String getUrl() throws Exception {
		return buildUrl();
	}

	protected String buildUrl() throws Exception {
		return getRequestUrl();
	}

	protected String getRequestUrl() throws Exception {
		return null;
	}

	protected byte[] getBody() {
		return getPostData();
	}

	protected byte[] getPostData() {
		return getRequestBody();
	}

	protected byte[] getRequestBody() {
		return null;
	}

	protected void configureConnection(HttpURLConnection connection) {
		configConnection(connection);
	}

	protected void configConnection(HttpURLConnection connection) {
		prepareConnection(connection);
	}

	protected void prepareConnection(HttpURLConnection connection) {
	}

	public String getName() {
		return getTaskName();
	}

	public String getTaskName() {
		return getClass().getSimpleName();
	}

	@Override
	public String getKey() {
		return getName();
	}

	/**
	 * Opens the connection for url, sends the body on POST and returns it once the response code
	 * is there.
	 */
	public HttpURLConnection connect(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(!trackerMode);
			conn.setRequestMethod(reqType == ReqType.Post ? "POST" : "GET");
			configureConnection(conn);
			byte[] body = getBody();
			if (reqType == ReqType.Post && body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			conn.getResponseCode();
			return conn;
		} catch (Exception e) {
			conn.disconnect();
			throw e;
		}
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onStateChanged(0);
		}
		if (Utils.getContext() != null && !NetworkUtils.isNetworkAvailable(Utils.getContext())) {
			if (listener != null) {
				listener.onNetworkException();
			}
			return;
		}
		String url;
		try {
			url = getUrl();
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
			url = null;
		}
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onFailure("url is empty", -1);
			}
			return;
		}
		HttpResult result = null;
		int tries = retryEnabled ? 2 : 1;
		for (int i = 0; i < tries && result == null; i++) {
			try {
				result = new HttpResult(connect(url));
			} catch (Exception e) {
				LogUtils.error(getName() + " connect failed: " + e);
			}
		}
		if (result == null) {
			if (listener != null) {
				listener.onFailure("connect failed", -2);
			}
			return;
		}
		try {
			if (listener != null) {
				listener.onStateChanged(1);
				listener.onStateChanged(2);
				listener.onResponse(result);
				listener.onStateChanged(3);
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
			if (listener != null) {
				listener.onFailure(String.valueOf(e.getMessage()), -3);
			}
		} finally {
			result.close();
		}
	}
}
