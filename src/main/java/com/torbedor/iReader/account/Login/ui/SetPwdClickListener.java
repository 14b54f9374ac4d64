package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * The submit button of the set-password form; it acts only on valid input.
 */
public class SetPwdClickListener implements View.OnClickListener
{
    private final LoginViewSetPwd view;

    public SetPwdClickListener(LoginViewSetPwd view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        if (view.isInputValid())
        {
            if (view.listener != null)
            {
                view.listener.onPasswordSet(view.pwdInput.getText().toString());
            }
        }
    }
}
