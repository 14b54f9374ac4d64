package com.torbedor.iReader.account.Login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Asks the user to let another app of the maker use the account (AccountService.authorize). The
 * answer goes to AccountService.tokenCache under "appId" and wakes the waiting service.
 */
public class AuthorActivity extends ActivityBase
{
    private static final int REQUEST_LOGIN = 1;

    private String mAppId;
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAppId = getIntent().getStringExtra("appId");
        boolean showLogin = getIntent().getBooleanExtra("showLogin", true);
        if (Account.getInstance().isLoggedIn())
        {
            finishWith(true);
        } else if (showLogin)
        {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else
        {
            finishWith(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN)
        {
            finishWith(Account.getInstance().isLoggedIn());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        finishWith(false);
    }

    /**
     * A granted app gets the account's id for it and a token made from the user's session.
     */
    private void finishWith(boolean granted)
    {
        if (mDone)
        {
            return;
        }
        mDone = true;
        AuthToken token = new AuthToken();
        if (granted && mAppId != null)
        {
            token.setUid(Account.getInstance().getAppUid(mAppId));
            token.setToken(Account.getInstance().getSign(mAppId + token.getUid()));
            token.setExpire(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        } else
        {
            token.setErrorNo(granted ? AuthToken.ERR_CODE_APP_INVAILD : AuthToken.ERR_CODE_USER_CANCEL);
        }
        if (mAppId != null)
        {
            AccountService.tokenCache.put(mAppId, token);
        }
        synchronized (AccountService.lock)
        {
            AccountService.loginResult = granted;
            AccountService.lock.notifyAll();
        }
        if (!isFinishing())
        {
            finish();
        }
    }
}
