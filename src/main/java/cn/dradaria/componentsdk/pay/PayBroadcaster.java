package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dradaria.componentsdk.until.LogUtil;

public class PayBroadcaster {

    public static void sendPayBroadcast(String packageName, int responseCode, String result, Context context) {
        Intent intent = new Intent();
        intent.setAction("nubia.pay.broadcast.action");
        intent.putExtra("response_code", responseCode);
        intent.putExtra("result", result);
        LogUtil.debug("pay", "send package:" + packageName);
        // With an empty package the broadcast is limited to this app's own package.
        // Otherwise only that app receives it.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        } else {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }
}
