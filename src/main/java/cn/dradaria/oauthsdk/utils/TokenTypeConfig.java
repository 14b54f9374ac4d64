/*
 * Values for the OAuth response type: an authorization code or an implicit token.
 */
package cn.dradaria.oauthsdk.utils;

public class TokenTypeConfig {


    //授权码模式
    public static final String TOKEN_CODE = "code";
    //隐式授权方式
    public static final String TOKEN_IMPLICT = "token";
}
