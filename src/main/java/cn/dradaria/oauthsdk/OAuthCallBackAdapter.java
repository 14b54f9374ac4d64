/*
 * Base for IOAuthCallBack.Stub subclasses that keeps the caller's OAuthCallBack in a public field.
 */
package cn.dradaria.oauthsdk;

import cn.dradaria.oauthsdk.response.OAuthCallBack;

public abstract class OAuthCallBackAdapter extends IOAuthCallBack.Stub {
    public OAuthCallBack mOAuthBack;

    public OAuthCallBackAdapter(OAuthCallBack callback) {
        this.mOAuthBack = callback;
    }
}
