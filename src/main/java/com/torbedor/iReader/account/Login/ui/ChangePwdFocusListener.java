package com.torbedor.iReader.account.Login.ui;

import android.view.View;

/**
 * Moving between the inputs of the change-password form re-checks the submit button.
 */
public class ChangePwdFocusListener implements View.OnFocusChangeListener
{
    private final LoginViewChangePwdByPwd view;

    public ChangePwdFocusListener(LoginViewChangePwdByPwd view)
    {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        view.submitButton.setEnabled(view.isInputValid());
    }
}
