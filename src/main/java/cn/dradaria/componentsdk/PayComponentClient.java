package cn.dradaria.componentsdk;

import android.app.Activity;

import cn.dradaria.componentsdk.constant.CallbackListener;
import cn.dradaria.componentsdk.pay.PayConstants;

import java.util.HashMap;

/**
 * Entry points of the pay component SDK: pay, and sign or cancel a withholding contract. Each
 * answer reaches the listener once, through MiscCallbackListener.
 */
public class PayComponentClient {
    public static void openPayComponent(Activity activity, HashMap params, CallbackListener listener) {
        PayClientManager.getInstance(activity).startPay(params, listener);
    }

    public static void withHoldContract(Activity activity, HashMap params, CallbackListener listener) {
        params.put(PayConstants.requestTypeKey, PayConstants.requestTypeContractKey);
        PayClientManager.getInstance(activity).startPay(params, listener);
    }

    public static void withHoldUnContract(Activity activity, HashMap params, CallbackListener listener) {
        params.put(PayConstants.requestTypeKey, PayConstants.requestTypeUnContractKey);
        PayClientManager.getInstance(activity).startPay(params, listener);
    }
}
