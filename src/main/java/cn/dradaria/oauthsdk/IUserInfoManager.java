package cn.dradaria.oauthsdk;

import cn.dradaria.oauthsdk.response.OAuthUseInfoCallBack;

/**
 * Base of both manager interfaces, so either one can fetch user info.
 */
public interface IUserInfoManager {
    /**
     * use access_token and openid to get user info
     * @param accesstok access token
     * @param openid openId
     * @param callback receives user's info
     */
    void getUserOpenInfo(String accesstok, String openid, OAuthUseInfoCallBack callback);

}
