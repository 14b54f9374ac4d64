/*
 * Reports a login started from JavaScript as either a code string or an error string.
 */
package cn.dradaria.oauthsdk.response;

/**
 * @Desc: js调用原生一键登录回调（同步方式）
 */
public interface WebSynLoginCallBack {

    void onSuccess(String code);

    void onError(String error);

}
