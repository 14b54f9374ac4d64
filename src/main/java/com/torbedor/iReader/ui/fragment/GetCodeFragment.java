package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.core.GetCodePresenter;

/**
 * Verification by SMS code: the phone (argument "phone", may be edited), a button that sends the
 * code, and the code field. The code logs in, or leads on to setting a password.
 */
public class GetCodeFragment extends BaseFragment<GetCodePresenter> {

    private EditText mPhone;
    private EditText mCode;
    private Button mGetCode;
    private TextView mMessage;

    public static GetCodeFragment newInstance(String phone, boolean isChangePwd) {
        GetCodeFragment fragment = new GetCodeFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putBoolean("isChangePwd", isChangePwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPresenter(new GetCodePresenter(this));
        mPresenter.isChangePwd = getArguments() != null && getArguments().getBoolean("isChangePwd");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        mPhone = new EditText(inflater.getContext());
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhone.setHint("手机号");
        mPhone.setText(getArguments() == null ? null : getArguments().getString("phone"));
        root.addView(mPhone);
        mGetCode = new Button(inflater.getContext());
        mGetCode.setText("获取验证码");
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    APP.showToast("请输入手机号");
                    return;
                }
                mPresenter.phone = phone;
                mPresenter.loginManager.requestPcode(phone, 0, mPresenter.isChangePwd);
            }
        });
        root.addView(mGetCode);
        mCode = new EditText(inflater.getContext());
        mCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCode.setHint("验证码");
        root.addView(mCode);
        Button submit = new Button(inflater.getContext());
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    APP.showToast("请输入验证码");
                    return;
                }
                mPresenter.loginUserName = mPhone.getText().toString().trim();
                mPresenter.loginManager.login(LoginType.Phone, mPresenter.loginUserName, code, "");
            }
        });
        root.addView(submit);
        mMessage = new TextView(inflater.getContext());
        root.addView(mMessage);
        return root;
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("验证手机号");
    }

    /** @param isSendCode whether the code went out; resendEnable whether the button may be used again */
    public void onGetCodeResult(boolean isSendCode, boolean resendEnable, String msg) {
        mGetCode.setEnabled(resendEnable);
        mMessage.setText(msg);
        if (isSendCode) {
            mCode.requestFocus();
        }
    }

    public void onCodeInvalid() {
        mCode.setText("");
        mMessage.setText("验证码错误，请重新输入");
    }

    public void onPcodeFailed() {
        mGetCode.setEnabled(true);
        mMessage.setText("验证码发送失败，请重试");
    }

    public void onLoginFailed() {
        mGetCode.setEnabled(true);
    }
}
