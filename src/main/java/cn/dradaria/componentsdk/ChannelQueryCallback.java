/*
 * Handles the result of a pay-channel query. A zero code with a non-empty list hands the stored
 * pay parameters and the channels to the manager's doSdkPay. Every other outcome sends a pay
 * broadcast to the manager's package name, with an error code and a message for the user.
 */
package cn.dradaria.componentsdk;

import cn.dradaria.componentsdk.constant.ErrorCode;
import cn.dradaria.componentsdk.pay.PayBroadcaster;
import cn.dradaria.componentsdk.pay.PayChannel;
import cn.dradaria.componentsdk.pay.TypedCallback;
import cn.dradaria.componentsdk.until.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ChannelQueryCallback extends TypedCallback<List<PayChannel>> {
	private static final long serialVersionUID = 1;

	final PayClientManager manager;
	final HashMap payParams;

	ChannelQueryCallback(PayClientManager payClientManager, HashMap map) {
		this.manager = payClientManager;
		this.payParams = map;
	}

	@Override
	public void onResult(int errorCode, List<PayChannel> list) {
		LogUtil.info(this.manager.TAG, "getChannel--------callback");
		if (errorCode == 0) {
			// A zero code with a null or empty list still counts as failure and is reported as
			// GET_CHANNEL_FAILED instead of going on to payment.
			if (list != null && list.size() > 0) {
				LogUtil.debug(this.manager.TAG, "get channel success ! channel:" + list.toString());
				// doSdkPay takes an ArrayList, so the delivered list must be an ArrayList at
				// runtime or this cast throws ClassCastException.
				this.manager.doSdkPay(this.payParams, (ArrayList) list);
			} else {
				PayBroadcaster
						.sendPayBroadcast(this.manager.mPackageName, ErrorCode.GET_CHANNEL_FAILED, "没有当前可使用的支付渠道", PayClientManager.mContext.getApplicationContext());
			}
		} else if (errorCode == ErrorCode.NETWORK_FAIL || errorCode == ErrorCode.NET_ERROR || errorCode == ErrorCode.REQUEST_TIME_OUT) {
			// All three network-related codes are merged into the single NETWORK_FAIL code in the
			// broadcast.
			PayBroadcaster
					.sendPayBroadcast(this.manager.mPackageName, ErrorCode.NETWORK_FAIL, "网络不给力，请查看网络设置", PayClientManager.mContext.getApplicationContext());
		} else {
			LogUtil.error(this.manager.TAG, "get channel errorCode：" + errorCode);
			PayBroadcaster
					.sendPayBroadcast(this.manager.mPackageName, ErrorCode.GET_CHANNEL_FAILED, "获取支付渠道失败", PayClientManager.mContext.getApplicationContext());
		}
	}
}
