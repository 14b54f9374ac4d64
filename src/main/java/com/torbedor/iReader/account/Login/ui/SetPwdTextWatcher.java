package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The submit button of the set-password form is enabled while the input is valid.
 */
public class SetPwdTextWatcher implements TextWatcher
{
    private final LoginViewSetPwd view;

    public SetPwdTextWatcher(LoginViewSetPwd view)
    {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        view.submitButton.setEnabled(view.isInputValid());
    }
}
