/*
 * Result callbacks for an authorization request: a token on success, an error on failure, or
 * fetched user info.
 */
package cn.dradaria.oauthsdk.response;

import cn.dradaria.oauthsdk.OAuthError;
import cn.dradaria.oauthsdk.OAuthToken;
import cn.dradaria.oauthsdk.UserInfo;

public interface OAuthCallBack {

    /**
     * 返回授权结果
     */
    void onSuccess(OAuthToken oAuthToken);

    /**
     * 返回失败
     */
    void onError(OAuthError err);

    /**
     * 返回用户信息
     */
    void onUserInfo(UserInfo userInfo);
}
