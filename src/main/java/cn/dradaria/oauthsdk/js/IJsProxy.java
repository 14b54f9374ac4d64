/*
 * Callbacks a JavaScript bridge uses to run script in a page and to switch a loading state on or
 * off.
 */
package cn.dradaria.oauthsdk.js;

/**
 * @desc java与js接口方法
 */
public interface IJsProxy  {
    void webViewLoadJsMethod(String jsMethod);
    void sSoOneKeyWebLoginBefore();//js回调java展示loading
    void sSoOneKeyWebLoginDone(boolean success);//js回调java不展示loading
}
