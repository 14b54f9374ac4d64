package app.core;

/** The user tapped "forgot password". */
public interface ForgetPasswordListener {
    void onForgetPassword();
}
