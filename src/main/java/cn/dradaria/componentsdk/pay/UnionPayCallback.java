/*
 * Handles the server reply carrying a UnionPay credential. Id 0 with a non-empty string calls
 * PayActivity.startUnionPay and an empty one is toasted and logged. Ids 110 or 122 give a network
 * toast and any other id a failure toast.
 */
package cn.dradaria.componentsdk.pay;

import android.text.TextUtils;

import cn.dradaria.componentsdk.until.LogUtil;

/**
 * 银联支付请求响应回调类
 *
 */
class UnionPayCallback extends ResultCallback<String> {
	private static final long serialVersionUID = 1L;
    /** 支付 Activity实例 **/
	final PayActivity activity;

	/** 
	 * 构造
	 * @param activity 支付 Activity实例
	 */
	UnionPayCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int id, String payInfo) {
		// Closing the loading dialog first covers every branch below.
		this.activity.dismissLoadingDialog();

		if (id == 0) {
			if (!TextUtils.isEmpty(payInfo)) {
				this.activity.startUnionPay(payInfo);
			} else {
				ToastUtils.showToast("支付订单为空", 0, this.activity.getApplicationContext());
				LogUtil.error("PayActivity", "服务端返回的银联支付凭证为空");
			}
		} else if ((id == 110) || (id == 122)) {
			ToastUtils.showToast("网络不给力，请查看网络设置", 0, this.activity.getApplicationContext());
		} else {
			ToastUtils.showToast("支付失败", 0, this.activity.getApplicationContext());
		}

		LogUtil.debug("PayActivity", "do union payAct responseCode : " + id);
	}
}
