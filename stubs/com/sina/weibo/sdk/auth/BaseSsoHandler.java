// Stand-in for the Weibo SDK 4.x single sign-on handler (closed SDK, not served). Sign-in goes
// through the Weibo app, which is not installed here: it fails at once, and no activity result
// ever belongs to it.
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.content.Intent;

public class BaseSsoHandler {
    protected final Activity mActivity;
    protected WbAuthListener mListener;

    public BaseSsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        mListener = listener;
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
