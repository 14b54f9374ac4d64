/*
 * Listener with a no-argument readiness hook and a per-event JSON result hook.
 */
package com.dradaria.reyun.sdk;

import org.json.JSONObject;

public interface EventCallback {	
	void onReady();	
	void onResult(String event, JSONObject result);
}
