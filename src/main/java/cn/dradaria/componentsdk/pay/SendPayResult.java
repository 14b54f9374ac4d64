package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dradaria.componentsdk.until.PayLog;

public class SendPayResult {
	public static void sendPayResultBroadcast(String send_package, int responseCode,String result,
			Context context) {
		Intent intent = new Intent();
		intent.setAction("nubia.pay.broadcast.action");
		intent.putExtra("response_code", responseCode);
		intent.putExtra("result", result);
		PayLog.d("pay", "send package:"+send_package);
		if(!TextUtils.isEmpty(send_package)){
			intent.setPackage(send_package);
		} else {
			intent.setPackage(context.getPackageName());
		}
		context.sendBroadcast(intent);
	}
}
