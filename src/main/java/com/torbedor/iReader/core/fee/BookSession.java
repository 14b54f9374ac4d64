package com.torbedor.iReader.core.fee;

import java.util.HashMap;

/**
 * The ordering of one book (its chapter path, url and type) while its fee is being settled:
 * started, configured with the server's parameters (then ready), and finished, completed or
 * cancelled.
 */
public class BookSession {
	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTED = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_CANCELLED = 4;

	private String name;
	private String url;
	private int type;
	private int state = STATE_IDLE;
	private String config;
	private int lastMsgType;
	private String lastParams;
	private String lastParam;
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void start(String chapName, String bookUrl, int bookType) {
		name = chapName;
		url = bookUrl;
		type = bookType;
		state = STATE_STARTED;
	}

	/**
	 * Keeps the last message of the fee exchange for this book.
	 */
	public void handleMessage(int msgType, String params, String param) {
		lastMsgType = msgType;
		lastParams = params;
		lastParam = param;
	}

	public void applyParams(HashMap<String, Object> hookParams) {
		if (hookParams != null) {
			params.putAll(hookParams);
		}
	}

	public void configure(String config) {
		this.config = config;
	}

	/** Configured and still running. */
	public boolean isReady() {
		return state == STATE_STARTED && config != null;
	}

	public void cancel() {
		state = STATE_CANCELLED;
	}

	public void finish() {
		if (state == STATE_STARTED) {
			state = STATE_FINISHED;
		}
	}

	public void complete() {
		state = STATE_COMPLETED;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}
}
