// Stand-in for the QQ open SDK's token holder (closed SDK, not served).
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpireTimeInSecond;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public long getExpireTimeInSecond() {
        return mExpireTimeInSecond;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        try {
            mExpireTimeInSecond = System.currentTimeMillis() / 1000L + Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            mExpireTimeInSecond = 0;
        }
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
