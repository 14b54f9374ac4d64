// Stand-in for the Alipay SDK's PayTask (closed SDK, not served). No Alipay client exists here,
// so every payment ends as cancelled by the user (resultStatus 6001): nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={Alipay is not available};result={}";
    }
}
