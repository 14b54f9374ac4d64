package com.torbedor.iReader.account;

/**
 * Progress of a login through a third-party account.
 */
public interface AccountLoginCallback
{
    void onLoginStart();

    void onLoginResult(boolean success, int errorCode);

    void onLoginCancel();
}
