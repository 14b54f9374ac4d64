/*
 * Creates the JS bridge adapter; getJsAdapter always returns a new SsoWebOAuthAdapter for the
 * given context and proxy.
 */
package cn.dradaria.oauthsdk.js;

import android.content.Context;

public class SsoWebOAuthFactory {
    public static final String JS_NAME = "oauthJSBridge";

    /**
     * 获取js与java适配器
     */
    public static JavascriptBaseAdapter getJsAdapter(Context cxt, IJsProxy proxy){
       return new SsoWebOAuthAdapter(cxt,proxy);
    }
}
