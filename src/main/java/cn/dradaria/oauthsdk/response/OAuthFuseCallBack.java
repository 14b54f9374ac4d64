/*
 * Two-outcome callback delivering either a combined OAuthResponseFuse result or an OAuthError.
 */
package cn.dradaria.oauthsdk.response;

import cn.dradaria.oauthsdk.OAuthError;
import cn.dradaria.oauthsdk.OAuthResponseFuse;

public interface OAuthFuseCallBack {

    /**
     * 返回成功结果
     */
    void onSuccess(OAuthResponseFuse responseFuse);

    /**
     * 返回失败
     */
    void onError(OAuthError err);
}
