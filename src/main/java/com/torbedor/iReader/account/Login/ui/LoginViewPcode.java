package com.torbedor.iReader.account.Login.ui;

import com.vellelor.iReaderFree.R;
import android.content.Context;
import android.util.AttributeSet;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.LoginType;

import app.core.LoginCallback;
import app.core.LoginPresenter;
import app.core.PcodeListener;
import app.core.PrivacyListener;

/**
 * The login page by phone and text-message code: the code is asked for, then the phone and code
 * log in. Also used to check a phone when changing the password (initChangePwdMode).
 */
public class LoginViewPcode extends LinearLayout {
    private static final int COUNTRY_CHINA = 86;
    private static final long RESEND_WAIT_MS = 60 * 1000L;

    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    private Button submitButton;
    private CheckBox privacyCheck;
    private TextView codeFailView;
    private LoginPresenter presenter;
    private LoginCallback loginListener;
    private PcodeListener pcodeListener;
    private PrivacyListener privacyListener;
    private CountDownTimer resendTimer;
    private boolean notShowKeyboard;
    private LoginType loginType = LoginType.Phone;

    public LoginViewPcode(Context context, boolean fastLoginSucceeded) {
        super(context);
        init(context, fastLoginSucceeded);
    }

    /** The bind-phone layout inflates this view. */
    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    private void init(Context context, boolean fastLoginSucceeded) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.login_view_pcode, this);
        phoneInput = (EditText) findViewById(R.id.login_pcode_phone);
        codeInput = (EditText) findViewById(R.id.login_pcode_code);
        getCodeButton = (Button) findViewById(R.id.login_pcode_get);
        submitButton = (Button) findViewById(R.id.login_pcode_submit);
        privacyCheck = (CheckBox) findViewById(R.id.login_privacy_check);
        codeFailView = (TextView) findViewById(R.id.login_pcode_fail);
        // A user who once logged in with one tap is shown this page without the one-tap hint.
        setTag(fastLoginSucceeded);
        getCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pcodeListener != null) {
                    pcodeListener.onGetPcode(getPhoneNum(), COUNTRY_CHINA);
                }
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setLoginListener(LoginCallback listener) {
        loginListener = listener;
    }

    public void setPcodeListener(PcodeListener listener) {
        pcodeListener = listener;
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

    /**
     * Checking the phone for a new password: the privacy box is not needed.
     */
    public void initChangePwdMode() {
        loginType = LoginType.ChangePwd;
        privacyCheck.setVisibility(GONE);
    }

    public void reset() {
        codeInput.setText("");
        codeFailView.setVisibility(GONE);
        stopResendTimer();
        getCodeButton.setEnabled(true);
    }

    public void setNotShowKeyboard(boolean notShow) {
        notShowKeyboard = notShow;
    }

    public void onPageShow() {
        if (notShowKeyboard) {
            return;
        }
        EditText target = TextUtils.isEmpty(getPhoneNum()) ? phoneInput : codeInput;
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, 0);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setPhoneNum(String phone) {
        phoneInput.setText(phone);
    }

    public String getPhoneNum() {
        return phoneInput.getText().toString().trim();
    }

    public void setNameEditable(boolean editable) {
        phoneInput.setEnabled(editable);
    }

    public void setSubmitName(String name) {
        submitButton.setText(name);
    }

    public void setSMSCode(String code) {
        codeInput.setText(code);
    }

    public void setCodeFailVisible(boolean visible) {
        codeFailView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * After a code was asked for: when it was sent the button counts down before it may be asked
     * again; msg, if any, tells why it was not sent.
     */
    public void setGetCode(boolean isSendCode, boolean isResendEnable, String msg) {
        stopResendTimer();
        if (isSendCode) {
            getCodeButton.setEnabled(false);
            resendTimer = new CountDownTimer(RESEND_WAIT_MS, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeButton.setText((millisUntilFinished / 1000L) + "s");
                }

                @Override
                public void onFinish() {
                    getCodeButton.setText(R.string.login_get_pcode);
                    getCodeButton.setEnabled(true);
                }
            };
            resendTimer.start();
        } else {
            getCodeButton.setEnabled(isResendEnable);
        }
        if (!TextUtils.isEmpty(msg)) {
            codeFailView.setText(msg);
            codeFailView.setVisibility(isSendCode ? GONE : VISIBLE);
        }
    }

    private void stopResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
            getCodeButton.setText(R.string.login_get_pcode);
        }
    }

    public void submit() {
        if (loginListener != null) {
            loginListener.onLogin(loginType, getPhoneNum(), codeInput.getText().toString().trim());
        }
    }
}
