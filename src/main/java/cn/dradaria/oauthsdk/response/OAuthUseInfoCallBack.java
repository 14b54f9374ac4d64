/*
 * Callback for user info and errors; token success is ignored.
 */
package cn.dradaria.oauthsdk.response;

import cn.dradaria.oauthsdk.OAuthToken;

public abstract class OAuthUseInfoCallBack implements OAuthCallBack {
    @Override
    public void onSuccess(OAuthToken oAuthToken) {

    }

}
