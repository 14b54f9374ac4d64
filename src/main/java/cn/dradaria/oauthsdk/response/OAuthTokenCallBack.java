/*
 * Callback for token results and errors; user info is ignored.
 */
package cn.dradaria.oauthsdk.response;

import cn.dradaria.oauthsdk.UserInfo;

public abstract class OAuthTokenCallBack implements OAuthCallBack {
    @Override
    public void onUserInfo(UserInfo userInfo) {

    }
}
