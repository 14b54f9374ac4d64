/*
 * A single-field form for setting a password. It inflates its layout, caps the field at 18
 * characters, and attaches a text watcher, a focus listener and a click listener, each built
 * around this view. isInputValid applies a minimum length of 6, setPassword fills the field from
 * code, and setListener stores the PasswordSetListener meant to receive the chosen password.
 */
package com.torbedor.iReader.account.Login.ui;

import com.vellelor.iReaderFree.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.view.DeleteEditText;

public class LoginViewSetPwd extends RelativeLayout {
    private TextWatcher textWatcher;

    DeleteEditText pwdInput;
    Button submitButton;
    PasswordSetListener listener;

    private OnClickListener clickListener = new SetPwdClickListener(this);

    private OnFocusChangeListener focusListener = new SetPwdFocusListener(this);

    /**
     * Each of the three constructors creates the watcher before initViews, because initViews
     * registers it on the field; the click and focus listeners are field initializers and exist
     * already.
     */
    public LoginViewSetPwd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.textWatcher = new SetPwdTextWatcher(this);
        initViews(context);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textWatcher = new SetPwdTextWatcher(this);
        initViews(context);
    }

    public LoginViewSetPwd(Context context) {
        super(context);
        this.textWatcher = new SetPwdTextWatcher(this);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.login_view_setpwd, this);

        pwdInput = (DeleteEditText) findViewById(R.id.setpwd_pwd_input);
        pwdInput.setHintText("输入新密码");
        pwdInput.setInputTypeSafely(129);
        pwdInput.setMaxLength(18);
        submitButton = (Button) findViewById(R.id.setpwd_entry);

        submitButton.setOnClickListener(clickListener);
        pwdInput.addTextWatcher(textWatcher);
        pwdInput.setOnFocusChangeListener(focusListener);
    }

    /**
     * An empty field, or one of 1 to 5 characters, is rejected; six characters such as "abcdef" is
     * the shortest input accepted.
     */
    final boolean isInputValid() {
        String pwd = pwdInput.getText().toString();
        return !TextUtils.isEmpty(pwd) && pwd.length() >= 6;
    }

    public void setListener(PasswordSetListener l) {
        this.listener = l;
    }

    public void setPassword(String pwd) {
        this.pwdInput.setText(pwd);
    }

    /**
     * Callback for the chosen password; setListener keeps a single instance, and a later call
     * replaces it.
     */
    public interface PasswordSetListener {
        void onPasswordSet(String pwd);
    }

}
