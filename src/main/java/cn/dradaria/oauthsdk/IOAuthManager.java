package cn.dradaria.oauthsdk;

import android.app.Activity;
import android.content.Context;

import cn.dradaria.oauthsdk.response.OAuthFuseCallBack;
import cn.dradaria.oauthsdk.response.OAuthTokenCallBack;
import cn.dradaria.oauthsdk.response.WebSynLoginCallBack;
import cn.dradaria.oauthsdk.utils.CetificationLackingException;

/**
 * AccountManagerEx's extension.
 */
public interface IOAuthManager extends  IUserInfoManager{
    /**聚合信息：获取已登录和未登录帐户状态*/
    void getOAuthInfoBind(OAuthFuseCallBack aback, Context context);
    /**聚合信息：获取只登录帐户状态*/
    void getOAuthInfoNotBind(OAuthFuseCallBack aback, Context context);
    /**聚合信息：获取authorization_code的接口*/
    void ssOAuthCodeFuse(OAuthFuseCallBack aback, Activity activity);

    /**
     * Requests an authorization_code; the result is delivered to the callback.
     * @param callback receives the result
     */
    void ssOAuthCode(OAuthTokenCallBack callback, Context context);

    /**
     * Starts the certification screen from the given activity. Failures are thrown as exceptions,
     * not sent through a callback, and no network check comes first. The checking implementations
     * throw IllegalArgumentException for a null or finishing activity before delegating.
     * CetificationLackingException passes through from the delegate.
     */
    void jumptoCertificationActivity(Activity activity) throws CetificationLackingException;

    /**
     * implicit authorize for web authorization page
     * @param callback receives the result
     * @param context context
     */
    void webOAuthImplicitToken(OAuthTokenCallBack callback, Context context);

    /**
     * apk web authorization for web authorization page
     * @param callback receives the result
     * @param context context
     */
    void ssWebOneKeyOAuthCode(OAuthTokenCallBack callback, Context context);

    /**
     * <p> apk web synced login </p>
     * @param cks contains string cks which should be synced to web
     */
    void appWebSynlogin(String cks, WebSynLoginCallBack callback, Activity activity);

    /**
     * <p> web authorization for web apps </p>
     * @param callback receives the result
     * @param context context
     */
    void webOAuthorizationCode(OAuthTokenCallBack callback, Context context);

}
