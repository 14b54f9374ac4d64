package app.core;

/** The user asked to change the password of the account bound to phone. */
public interface ChangePwdCallback {
    void onChangePwd(String phone, String newPassword);
}
