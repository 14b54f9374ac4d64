/*
 * Handles the server check of a payment result. Id 0 with result "1" broadcasts success and
 * finishes PayActivity, while id 0 with any other result leaves the screen open. Every other id
 * shows a toast and finishes.
 */
package cn.dradaria.componentsdk.pay;

import cn.dradaria.componentsdk.until.LogUtil;

/**
 * 对请求进行响应类
 * 
 *
 */
class VerifyOrderCallback extends ResultCallback<String> {
	
	private static final long serialVersionUID = 1L;
	/** 支付 Activity实例*/
	final PayActivity activity;

	/**
	 * 构造
	 * @param activity 支付 Activity实例
	 */
	VerifyOrderCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int id, String result) {
		// Closes the progress dialog, the one PayResultReceiver shows while the result is being
		// confirmed.
		this.activity.dismissProgressDialog();

		LogUtil.debug("PayActivity", "verifyOrder(): responseCode = " + id);

		if (id == 0) {/** 响应成功 */
			if (result.equals("1")) {
				PayBroadcaster.sendPayBroadcast(this.activity.orderInfo, 0, "支付成功", PayActivity.instance);

				this.activity.finish();
			}
		} else if ((id == 110) || (id == 122)) {
			ToastUtils.showToast("网络不给力，请查看网络设置", 0, PayActivity.instance);
			this.activity.finish();
		} else {
			ToastUtils.showToast("支付结果查询失败", 0, PayActivity.instance);
			this.activity.finish();
		}
	}
}
