/*
 * A password-change form. It inflates a layout that holds an old-password field, a new-password
 * field and a submit button, then attaches one text watcher, one focus listener and one click
 * listener to them, each built around this view. isInputValid reports whether both fields hold
 * acceptable text. submit passes the two current strings to the ChangePwdCallback that
 * setSubmitListener stored.
 */
package com.torbedor.iReader.account.Login.ui;

import com.vellelor.iReaderFree.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.DeleteEditText;

import app.core.ChangePwdCallback;

public class LoginViewChangePwdByPwd extends LinearLayout {

    private TextWatcher textWatcher;

    /**
     * Package-private, like the button and callback below, so other classes in this package can
     * reach them.
     */
    DeleteEditText oldPwdInput;
    DeleteEditText newPwdInput;

    Button submitButton;

    ChangePwdCallback submitListener;

    private OnClickListener clickListener = new ChangePwdClickListener(this);

    private OnFocusChangeListener  focusListener = new ChangePwdFocusListener(this);

    /**
     * The watcher must exist before initViews, because initViews registers it on both fields; the
     * click and focus listeners are field initializers, so they are already built by then.
     */
    public LoginViewChangePwdByPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textWatcher = new ChangePwdTextWatcher(this);
        initViews(context);

    }

    public LoginViewChangePwdByPwd(Context context) {
        super(context);
        this.textWatcher = new ChangePwdTextWatcher(this);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater)         context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.login_view_changepwd_bypwd, this);

        oldPwdInput = (DeleteEditText)findViewById(R.id.login_changepwd_bypwd_oldpwd);
        // The old password may be up to 20 characters, the new one only 18.
        oldPwdInput.setMaxLength(20);
        oldPwdInput.setHintText("输入原密码");

        newPwdInput = (DeleteEditText)findViewById(R.id.login_changepwd_bypwd_newpwd);
        newPwdInput.setMaxLength(18);
        newPwdInput.setHintText("输入新密码");

        submitButton = (Button)findViewById(R.id.login_changepwd_bypwd_submit);

        newPwdInput.addTextWatcher(textWatcher);
        oldPwdInput.addTextWatcher(textWatcher);
        submitButton.setOnClickListener(clickListener);
        oldPwdInput.setOnFocusChangeListener(focusListener);
        newPwdInput.setOnFocusChangeListener(focusListener);
        submitButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.selector_common_button_bg));

    }

    /**
     * True only when the new password has at least 6 characters and the old one is non-empty; for
     * example, "abcde" as the new password fails and "abcdef" passes.
     */
    final boolean isInputValid() {

        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        boolean isNewPwdValid = !TextUtils.isEmpty(newPwd) && newPwd.length() >= 6;
        boolean isOldPwdValid = !TextUtils.isEmpty(oldPwd);
        return isNewPwdValid && isOldPwdValid;
    }

    /**
     * Does not check isInputValid itself, and does nothing while no callback is set.
     */
    public void submit() {
        if (submitListener != null) {
            submitListener.onChangePwd(oldPwdInput.getText().toString(), newPwdInput.getText().toString());
        }
    }

    public void setSubmitListener(ChangePwdCallback l) {
        this.submitListener = l;
    }
}
