package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The submit button of the change-password form; it acts only on valid input.
 */
public class ChangePwdClickListener implements View.OnClickListener
{
    private final LoginViewChangePwdByPwd view;

    public ChangePwdClickListener(LoginViewChangePwdByPwd view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        if (view.isInputValid())
        {
            view.submit();
        }
    }
}
