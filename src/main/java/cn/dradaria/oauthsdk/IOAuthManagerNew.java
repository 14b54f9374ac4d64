package cn.dradaria.oauthsdk;

import android.app.Activity;
import android.content.Context;

import cn.dradaria.oauthsdk.response.OAuthFuseCallBack;
import cn.dradaria.oauthsdk.response.OAuthTokenCallBack;
import cn.dradaria.oauthsdk.response.WebSynLoginCallBack;
import cn.dradaria.oauthsdk.utils.CetificationLackingException;

/**客户端sdk：聚合账户状态接口*/
public interface IOAuthManagerNew extends  IUserInfoManager{
    /**聚合信息：获取登录帐户状态*/
    void getOAuthInfo(OAuthFuseCallBack aback, Context context);

    /**聚合信息：获取authorization_code的接口*/
    void ssOAuthCode(OAuthFuseCallBack aback, Activity activity);

    /**
     * Same contract as in IOAuthManager: there is no callback and no network check.
     * OAuthFuseManagerProxy rejects a null or finishing activity with IllegalArgumentException.
     * CetificationLackingException comes from the IOAuthManager it forwards to.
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
