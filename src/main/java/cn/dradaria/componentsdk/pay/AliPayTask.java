/*
 * Runs the Alipay SDK payment for one order string and posts the raw result to PayActivity.handler
 * as a message with what = 1, the only case PayResultHandler acts on.
 */
package cn.dradaria.componentsdk.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付任务类
 * 
 *
 */
class AliPayTask implements Runnable {
	/** 支付 Activity实例*/
	final PayActivity activity;
	/** 支付信息 */
	final String payInfo;

	/**
	 * 构造
	 *  @param activity 支付 Activity实例
	 */
	AliPayTask(PayActivity activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {/** 开启支付任务 */
		PayTask payTask = new PayTask(this.activity);
		String result = payTask.pay(this.payInfo, true);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		PayActivity.handler.sendMessage(msg);
	}
}
