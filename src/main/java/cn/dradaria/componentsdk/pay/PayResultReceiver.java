/*
 * Listens for the pay_result_component broadcast and reacts to its ResultCode extra on the bound
 * PayActivity.
 */
package cn.dradaria.componentsdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 支付结果 接收处理
 * 
 *
 */
class PayResultReceiver extends BroadcastReceiver {
	/**Activity**/
	final PayActivity activity;

	
	PayResultReceiver(PayActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("pay_result_component".equals(intent.getAction())) {
			// TextUtils.equals tolerates a missing extra: null matches no branch, and neither does
			// any value other than 0, -1 or -2.
			String channelType = intent.getStringExtra("ResultCode");

			if (TextUtils.equals(channelType, "0")) {
				// Code 0 does not finish the screen. It shows a confirming dialog and starts a
				// PayCountDownTimer built with 2000L and 1000L, stored on the activity.
				this.activity.showProgressDialog("支付结果确认中");
				this.activity.countDownTimer = new PayCountDownTimer(this.activity, 2000L, 1000L);
				this.activity.countDownTimer.start();
			}else if (TextUtils.equals(channelType, "-1")) {
				Toast.makeText(this.activity, "支付失败", 0).show();
			}else if (TextUtils.equals(channelType, "-2")) {
				Toast.makeText(this.activity, "您取消了本次支付", 0).show();
			}
		}
	}
}
