package com.torbedor.iReader.thirdAuthor;

/**
 * The outcome of a third-party authorization: the platform, the result code, the token on success
 * and a message.
 */
public interface AuthCallback {
    void onAuthResult(String authorType, int resultCode, AuthAccessToken token, String message);
}
