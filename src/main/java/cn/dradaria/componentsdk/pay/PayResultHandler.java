/*
 * Turns the raw Alipay result posted by AliPayTask into outcomes on the static
 * PayActivity.instance. Success and pending close the pay screen and broadcast codes 0 and 106.
 * Failure, network error and cancel only show a toast and leave the screen open.
 */
package cn.dradaria.componentsdk.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 支付宝支付结果处理器类
 *
 */
final class PayResultHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity is gone are dropped, since every branch needs
		// PayActivity.instance.
		if (PayActivity.instance == null) {
		
			return;
		}

		switch (msg.what) {
		case 1:
			String resultInfo = (String) msg.obj;

			// PayResult parses the SDK string. A status outside the five listed below, or a
			// message other than what = 1, changes nothing.
			PayResult payResult = new PayResult(resultInfo);
			String resultCode = payResult.getResultStatus();
			
			if (TextUtils.equals(resultCode, "9000")) {/**支付成功  */
			
				PayActivity.instance.finish();
				PayBroadcaster.sendPayBroadcast(PayActivity.instance.orderInfo, 
						0, "支付成功", 
						PayActivity.instance.getApplicationContext());
			}else if (TextUtils.equals(resultCode, "8000")) {/** 待支付宝确认  */
				
				PayActivity.instance.finish();
				PayBroadcaster.sendPayBroadcast(PayActivity.instance.orderInfo, 
						106, "支付结果确认中", 
						PayActivity.instance.getApplicationContext());
				
			} else if (TextUtils.equals(resultCode, "4000")) {/** 支付失败 */

				Toast.makeText(PayActivity.instance, "支付失败", Toast.LENGTH_SHORT).show();
	
			}else if (TextUtils.equals(resultCode, "6002")) {/** 网络连接出错 */
				
				Toast.makeText(PayActivity.instance, "网络不给力，请查看网络设置", Toast.LENGTH_SHORT).show();
				
			} else if (TextUtils.equals(resultCode, "6001")) {/** 用户取消支付 */
			
				Toast.makeText(PayActivity.instance, "您取消了本次支付", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}
}
