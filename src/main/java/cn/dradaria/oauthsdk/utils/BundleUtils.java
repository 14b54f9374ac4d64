/*
 * Copies the fields of an OAuthInfo into an Android Bundle, using the key strings from ParamsKey
 * so that the receiving side can read them back.
 */
package cn.dradaria.oauthsdk.utils;

import android.os.Bundle;

import cn.dradaria.oauthsdk.OAuthInfo;

public class BundleUtils {
    
    /**
     * Returns null rather than an empty Bundle when oAuthInfo is null, so callers must check the
     * result. Otherwise it stores five strings and the skip-confirm flag, which is stored as a
     * boolean rather than a string.
     */
    public static Bundle genInBundleOAuthInfo(OAuthInfo oAuthInfo) {
        Bundle params = null;
        if (oAuthInfo != null) {
            params = new Bundle();
            params.putString(ParamsKey.CLIENT_ID, oAuthInfo.getClientId());
            params.putString(ParamsKey.REDIRECT_URI,
                    oAuthInfo.getRedirectUri());
            params.putString(ParamsKey.STATE,
                    oAuthInfo.getState());
            params.putString(ParamsKey.RESPONSE_TYPE,
                    oAuthInfo.getResponseType());
            params.putString(ParamsKey.SCOPE, oAuthInfo.getScope());
            params.putBoolean(ParamsKey.SKIP_CONFIRM,
                    oAuthInfo.getSkipConfirm());
        }
        return params;
    }

}
