/*
 * Base for WebView bridge objects: holds a context and an IJsProxy delegate, and declares getCode,
 * the entry point page script calls to request an authorization code.
 */
package cn.dradaria.oauthsdk.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * @desc js适配器基类，添加注解后js才可调用java方法
 */
public abstract class JavascriptBaseAdapter implements IJsProxy {

    public Context mCxt;
    public IJsProxy mProxy;


    public JavascriptBaseAdapter(Context cxt, IJsProxy proxy) {
        mCxt = cxt;
        mProxy = proxy;
    }

    /**
     *  js通过此方法请求授权码
     * @param callBack  回调js方法
     * @param info  授权信息
     */
    @JavascriptInterface
    public abstract void getCode(String callBack,String info);
}
