/*
 * Handles the server reply holding WeChat pay parameters: id 0 passes the JSON to startWxPay, 110
 * or 122 toast a network error, other ids toast a failure, and the id is logged.
 */
package cn.dradaria.componentsdk.pay;

import org.json.JSONObject;

import cn.dradaria.componentsdk.until.LogUtil;

/**
 * 微信支付请求响应回调类
 */
class WxPayCallback extends ResultCallback<JSONObject> {
	private static final long serialVersionUID = 1L;
	/** 支付Activity实例 */
	final PayActivity activity;

	/**
	 * 构造
	 * @param activity 支付Activity实例
	 */
	WxPayCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int id, JSONObject result) {
		if (id == 0) {
			this.activity.startWxPay(result);/** 调用微信 */
		} else if ((id == 110) || (id == 122)) {
			ToastUtils.showToast("网络错误", 0, PayActivity.instance);
		} else {
			ToastUtils.showToast("支付失败", 0, PayActivity.instance);
		}

		LogUtil.debug("PayActivity", "do WXPay payAct responseCode : " + id);

		// Unlike the Alipay and UnionPay callbacks, this closes the loading dialog last, after
		// startWxPay has been called.
		this.activity.dismissLoadingDialog();
	}
}
