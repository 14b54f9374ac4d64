package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.core.LoginManager;

/**
 * Sets the account's password after the phone was verified (sid of that check). New users set a
 * first password; the others replace theirs.
 */
public class LoginSetpwdFragment extends BaseFragment {

    private LoginManager mLoginManager;
    private EditText mPassword;

    public static LoginSetpwdFragment newInstance(String sid, boolean isChangePwd, boolean isNewUser) {
        LoginSetpwdFragment fragment = new LoginSetpwdFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        args.putBoolean("isChangePwd", isChangePwd);
        args.putBoolean("isNewUser", isNewUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLoginManager = new LoginManager(getActivity());
        mLoginManager.setOnLoginListener(new LoginManager.LoginStateListener() {
            @Override
            public void onLoginFinish(boolean isSuccess) {
                if (isSuccess) {
                    finish();
                }
            }
        });
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        mPassword = new EditText(inflater.getContext());
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPassword.setHint("6-16位密码");
        root.addView(mPassword);
        Button submit = new Button(inflater.getContext());
        submit.setText("完成");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mPassword.getText().toString();
                if (password.length() < 6 || password.length() > 16) {
                    APP.showToast("请输入6-16位密码");
                    return;
                }
                Bundle args = getArguments();
                LoginType type = args != null && args.getBoolean("isChangePwd") ? LoginType.ChangePwd : LoginType.Forget;
                mLoginManager.login(type, args == null ? "" : args.getString("sid"), password, "");
            }
        });
        root.addView(submit);
        return root;
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    public void assembleToolbar() {
        Bundle args = getArguments();
        mToolbar.setTitle(args != null && args.getBoolean("isNewUser") ? "设置密码" : "重设密码");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoginManager != null) {
            mLoginManager.release();
        }
    }
}
