package com.zendalia.ssp.base.core.frame.net.http;

import com.zendalia.ssp.base.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer of one request: its code, headers and body. The body is read once; getContent and
 * getBody keep it, getInputStream hands out the stream itself.
 */
public class HttpResult {
	private final HttpURLConnection connection;
	private int responseCode = -1;
	private byte[] body;
	private InputStream inputStream;

	public HttpResult(HttpURLConnection connection) {
		this.connection = connection;
		if (connection != null) {
			try {
				responseCode = connection.getResponseCode();
			} catch (IOException e) {
				responseCode = -1;
			}
		}
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public long getContentLength() {
		if (connection == null) {
			return -1;
		}
		String length = connection.getHeaderField("Content-Length");
		try {
			return length == null ? -1 : Long.parseLong(length);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public InputStream getInputStream() {
		if (inputStream == null && connection != null) {
			try {
				inputStream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			} catch (IOException e) {
				inputStream = null;
			}
		}
		return inputStream;
	}

	public byte[] getBody() {
		if (body == null) {
			InputStream in = getInputStream();
			body = in == null ? new byte[0] : FileUtils.readBytes(in);
		}
		return body;
	}

	public String getContent() {
		try {
			return new String(getBody(), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public String getResponseBody() {
		return getContent();
	}

	public void close() {
		FileUtils.closeQuietly(inputStream);
		if (connection != null) {
			connection.disconnect();
		}
	}
}
