package com.torbedor.iReader.account.Login.ui;

import com.vellelor.iReaderFree.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.account.LoginType;

import app.core.ForgetPasswordListener;
import app.core.LoginCallback;
import app.core.PrivacyListener;

/**
 * The login page by account (phone, mail or id) and password.
 */
public class LoginViewPassword extends LinearLayout {
    private EditText phoneInput;
    private EditText passwordInput;
    private CheckBox privacyCheck;
    private LoginCallback loginListener;
    private ForgetPasswordListener forgetPasswordListener;
    private PrivacyListener privacyListener;

    public LoginViewPassword(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.login_view_password, this);
        phoneInput = (EditText) findViewById(R.id.login_password_name);
        passwordInput = (EditText) findViewById(R.id.login_password_pwd);
        privacyCheck = (CheckBox) findViewById(R.id.login_privacy_check);
        Button submit = (Button) findViewById(R.id.login_password_submit);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.onLogin(LoginType.TorbedorId, getPhoneNumber(), getPassword());
                }
            }
        });
        findViewById(R.id.login_password_forget).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgetPasswordListener != null) {
                    forgetPasswordListener.onForgetPassword();
                }
            }
        });
    }

    public void setLoginListener(LoginCallback listener) {
        loginListener = listener;
    }

    public void setForgetPasswordListener(ForgetPasswordListener listener) {
        forgetPasswordListener = listener;
    }

    public void setPrivacyListener(PrivacyListener listener) {
        privacyListener = listener;
    }

    public void initPrivacyCheck() {
        privacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (privacyListener == null) {
                    return;
                }
                if (isChecked) {
                    privacyListener.onPrivacyChecked();
                } else {
                    privacyListener.onPrivacyUnchecked();
                }
            }
        });
    }

    public void setCheck(boolean checked) {
        privacyCheck.setChecked(checked);
    }

    public void setPhoneNum(String phone) {
        phoneInput.setText(phone);
    }

    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    public void setPassword(String password) {
        passwordInput.setText(password);
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    /**
     * Leaving the page clears the typed password.
     */
    public void onPageHide() {
        passwordInput.setText("");
    }
}
