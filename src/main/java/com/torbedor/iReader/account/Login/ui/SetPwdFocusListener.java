package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Moving between the inputs of the set-password form re-checks the submit button.
 */
public class SetPwdFocusListener implements View.OnFocusChangeListener
{
    private final LoginViewSetPwd view;

    public SetPwdFocusListener(LoginViewSetPwd view)
    {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        view.submitButton.setEnabled(view.isInputValid());
    }
}
