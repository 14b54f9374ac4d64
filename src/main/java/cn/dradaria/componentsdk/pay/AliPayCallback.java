/*
 * Handles the server reply that carries an Alipay order string. Result id 0 with a non-empty
 * string hands it to PayActivity.startAliPay; otherwise a toast is chosen by the id, with 110 and
 * 122 treated as network trouble.
 */
package cn.dradaria.componentsdk.pay;

import android.text.TextUtils;

import cn.dradaria.componentsdk.until.LogUtil;

/**
 * 支付宝对数据请求地请求进行响应类
 *
 */
class AliPayCallback extends ResultCallback<String> {
	
	private static final long serialVersionUID = 1L;
	/** 支付 Activity实例*/
	final PayActivity activity;

	/**
	 * 构造
	 * @param activity 支付 Activity实例
	 */
	AliPayCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int id, String payInfo) {
		// The loading dialog is closed before any branch runs, so it goes away on success and on
		// every failure path alike.
		this.activity.dismissLoadingDialog();

		if (id == 0) {
			// TextUtils.isEmpty is true for both null and "", so a missing credential also takes
			// the toast-and-log branch.
			if (!TextUtils.isEmpty(payInfo)) {
				this.activity.startAliPay(payInfo);
			} else {
				ToastUtils.showToast("支付订单为空", 0, this.activity.getApplicationContext());

				LogUtil.error("PayActivity", "服务端返回的支付宝支付凭证为空");
			}
		} else if ((id == 110) || (id == 122)) {
			ToastUtils.showToast("网络不给力，请查看网络设置", 0, this.activity.getApplicationContext());
		} else {
			ToastUtils.showToast("支付失败", 0, this.activity.getApplicationContext());
		}

		LogUtil.debug("PayActivity", "do ali payAct responseCode : " + id);
	}
}
