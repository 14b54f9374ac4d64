/*
 * Pairs an OAuthToken with system account info for one fused result.
 */
package cn.dradaria.oauthsdk;

import cn.dradaria.accountsdk.fullclient.ZteSystemAccountInfo;

public class OAuthResponseFuse {
    public OAuthToken oAuthToken;
    public ZteSystemAccountInfo zteSystemAccountInfo;
}
