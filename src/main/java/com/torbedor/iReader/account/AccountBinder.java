package com.torbedor.iReader.account;

import android.content.Context;

import app.core.AccountBundler;
import app.core.AuthListener;
import app.core.ThirdPartyAuthorizer;

/**
 * Logs in with a platform's account (authorization, then binding to the app's account) and reports
 * it to a session.
 */
public class AccountBinder
{
    private final AccountSession mSession;

    public AccountBinder(AccountSession session)
    {
        mSession = session;
    }

    public void bind(Context context, String platform)
    {
        AccountBundler bundler = new AccountBundler();
        bundler.setAccountChangeCallback(mSession.changeCallback);
        bundler.setBundingCallback(new AuthListener()
        {
            @Override
            public void onLoginResult(boolean success, int code, String message)
            {
                if (mSession.loginCallback != null)
                {
                    mSession.loginCallback.onLoginResult(success, code);
                }
            }

            @Override
            public void onLoginCancelled()
            {
                if (mSession.loginCallback != null)
                {
                    mSession.loginCallback.onLoginCancel();
                }
            }

            @Override
            public void onAuthStart()
            {
                if (mSession.loginCallback != null)
                {
                    mSession.loginCallback.onLoginStart();
                }
            }
        });
        new ThirdPartyAuthorizer(bundler).authorize(context, platform);
    }
}
