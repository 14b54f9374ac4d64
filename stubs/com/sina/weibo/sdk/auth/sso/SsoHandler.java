// Stand-in for the Weibo SDK 4.x SsoHandler (closed SDK, not served); see BaseSsoHandler.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.BaseSsoHandler;

public class SsoHandler extends BaseSsoHandler {
    public SsoHandler(Activity activity) {
        super(activity);
    }
}
