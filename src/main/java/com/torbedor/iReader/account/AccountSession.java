package com.torbedor.iReader.account;

/**
 * Who is told about one third-party login: its progress, and the change of user it brings.
 */
public class AccountSession
{
    AccountLoginCallback loginCallback;
    IAccountChangeCallback changeCallback;

    public void setLoginCallback(AccountLoginCallback callback)
    {
        loginCallback = callback;
    }

    public void setChangeCallback(IAccountChangeCallback callback)
    {
        changeCallback = callback;
    }
}
