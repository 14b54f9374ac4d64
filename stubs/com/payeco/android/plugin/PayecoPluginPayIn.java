// Stand-in for the PayEco pay plug-in (closed SDK, not served). The plug-in is not present, so a
// payment never starts: the callback gets an error code, and nothing is paid.
package com.payeco.android.plugin;

import android.app.Activity;

import java.util.Map;

public class PayecoPluginPayIn {
    public static void doPay(Activity activity, Map<String, String> params, PayecoPluginPayCallBack callBack) {
        if (callBack != null) {
            callBack.callBack(null, "9999", "PayEco plug-in is not available");
        }
    }
}
