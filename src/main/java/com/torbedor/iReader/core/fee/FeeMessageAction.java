/*
 * Fee action that builds signed pay-component parameters from the order JSON in initFormJson and
 * posts them as message 639 when executed.
 */
package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;

import java.util.HashMap;

import org.json.JSONObject;

/** 
 * 发送 nubia 支付参数消息
 */
public class FeeMessageAction extends FeeAction {
	HashMap<String, Object> params;

	public FeeMessageAction() {
		super();
		params = new HashMap<String, Object>();
	}

	@Override
	public void exec() {
		// 发送消息
		APP.sendMessage(639, params);
	}

	@Override
	public boolean initFormJson(JSONObject o) {
		// 创建 nubia 支付参数 并验签
		params = NubiaPayHelper.getSignedPayParams(o);
		return true;
	}
}
