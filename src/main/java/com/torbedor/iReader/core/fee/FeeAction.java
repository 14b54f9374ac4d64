package com.torbedor.iReader.core.fee;

import org.json.JSONObject;

/**
 * One way of paying a fee the server asked for (text message, pay component, ...): read from the
 * server's JSON, then run. mFeePurpose says what the fee is for, reported back with the outcome.
 */
public abstract class FeeAction {
	public int mFeePurpose;

	/**
	 * @return false when the JSON lacks what this action needs
	 */
	public abstract boolean initFormJson(JSONObject o);

	public abstract void exec();
}
