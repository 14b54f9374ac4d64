/*
 * Holds one platform's login result as public mutable fields, filled in by the WeChat response
 * handler and the stored-token loader, with toString rendering them as one line of text.
 */
package com.torbedor.iReader.thirdAuthor;

/**
 * 认证授权信息
 */
public class AuthAccessToken {
    /**
     * 认证授权平台上的用户Id
     */
    public String uid;
    /**
     * 令牌
     */
    public String accessToken;
    /**
     * 过期时间
     */
    public long expiresIn;

    /**
     * nubia登录返回的令牌类型: "1" 或 "2"
     */
    public String nubiaType;
    /**
     * nubia登录返回令牌
     */
    public String tokenId;
    public String tokenKey;
    public String tokenSecret;

    /**
     * Platform name given at construction; the loader passes the platform it read the values for.
     */
    public String type;

    @Override
    public String toString() {
        return "AuthAccessToken{" +
                "mUid='" + uid + '\'' +
                ", mAccessToken='" + accessToken + '\'' +
                ", mExpiresIn=" + expiresIn +
                ", mNubiaType='" + nubiaType + '\'' +
                ", mTokenId='" + tokenId + '\'' +
                ", mTokenKey='" + tokenKey +
                "" + tokenSecret + '\'' +
                ", mType='" + type + '\'' +
                '}';
    }

    /**
     * Only type is set here; the other strings start as null and expiresIn as 0 until a caller
     * fills them.
     */
    public AuthAccessToken(String type) {
        this.type = type;
    }

}
