package app.core;

import com.torbedor.iReader.account.LoginType;

/** The user asked to log in with a phone and a code or password. */
public interface LoginCallback {
    void onLogin(LoginType type, String phone, String codeOrPassword);
}
