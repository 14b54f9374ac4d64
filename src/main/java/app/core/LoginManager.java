package app.core;

import android.content.Context;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own login: by phone and text-message code, by account and password, by one tap, or
 * through another platform's account. Answers are read by AccountLogin, which also stores the new
 * user. flag says what the code is for: 1 login, 2 changing the password, 4 binding a phone.
 */
public class LoginManager {
    public static final String URL_ACCOUNT_LOGIN = URL.URL_BASE_PHP + "/api/account/login";
    public static final String URL_ACCOUNT_PCODE = URL.URL_BASE_PHP + "/api/account/pcode";

    public static final int FLAG_LOGIN = 1;
    public static final int FLAG_CHANGE_PWD = 2;
    public static final int FLAG_BIND_PHONE = 4;

    /** Where the login screen was opened from, for the analytics of its clicks. */
    public static String eventSource = "";
    private static String sQuickLoginSource = "";
    private static int sQuickLoginStatus;

    private final Context mContext;
    private final LoginParser mParser = new LoginParser();
    private int mFlag = FLAG_LOGIN;
    private String mUmVerifyId;
    private HttpPoster mPoster;
    private BindingCallback mLoadingListener;
    private BindingCallback mPcodeListener;
    private BindingCallback mBindingCallback;
    private LoginStateListener mLoginListener;

    public LoginManager(Context context) {
        mContext = context;
    }

    public static void setQuickLoginSource(String source) {
        sQuickLoginSource = source == null ? "" : source;
    }

    /** 2 when the one-tap login could not be offered. */
    public static void setQuickLoginStatus(int status) {
        sQuickLoginStatus = status;
    }

    /**
     * The user agreement and privacy policy are offered wherever the user signs in.
     */
    public static boolean isShowAgreement() {
        return true;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public void setUmVerifyId(String verifyId) {
        mUmVerifyId = verifyId;
    }

    public void setOnLoadingListener(BindingCallback listener) {
        mLoadingListener = listener;
    }

    public void setOnGetPcodeListener(BindingCallback listener) {
        mPcodeListener = listener;
    }

    public void setBundingCallback(BindingCallback callback) {
        mBindingCallback = callback;
    }

    public void setOnLoginListener(LoginStateListener listener) {
        mLoginListener = listener;
    }

    /** The id of the checked code, for setting a password with it. */
    public String getPcodeSid() {
        return mParser.pcodeSid;
    }

    public void release() {
        mLoadingListener = null;
        mPcodeListener = null;
        mBindingCallback = null;
        mLoginListener = null;
        mPoster = null;
    }

    private void loading(boolean start, boolean success) {
        BindingCallback listener = mLoadingListener;
        if (listener == null) {
            return;
        }
        if (start) {
            listener.onLoadingStart();
            if (listener instanceof LoadingListener) {
                ((LoadingListener) listener).showLoading("");
            }
        } else {
            listener.onLoadingStopped(success, false);
            if (listener instanceof LoadingListener) {
                ((LoadingListener) listener).hideLoading();
            }
        }
    }

    /**
     * Asks the server to text a code to phone; resendSid is the id of the code to send again, 0
     * for a new one.
     */
    public void requestPcode(String phone, int resendSid, boolean isChangePwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("resendSid", String.valueOf(resendSid));
        params.put("flag", String.valueOf(isChangePwd ? FLAG_CHANGE_PWD : mFlag));
        AccountLogin.signWithHash(params);
        loading(true, false);
        final HttpPoster poster = new HttpPoster(onMainThread(new HttpsEventListener() {
            @Override
            public void onHttpEvent(int eventType, Object data) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                int code = -1;
                String msg = "";
                if (eventType == 5) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        code = json.optInt("code", -1);
                        msg = json.optString("msg");
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                loading(false, code == 0);
                BindingCallback listener = mPcodeListener != null ? mPcodeListener : mBindingCallback;
                if (listener == null) {
                    return;
                }
                if (code == 0) {
                    listener.onCodeSent(msg);
                    listener.onGetPcode(true, true, msg);
                } else {
                    listener.onPcodeError(code);
                    listener.onGetPcode(false, true, msg);
                }
            }
        }));
        mPoster = poster;
        poster.post(URL.appendURLParamNoSign(URL_ACCOUNT_PCODE), params);
    }

    /**
     * Logs in: name is the phone or account, secret the password or the code, extra the code's
     * check result, or "fastLogin" for the one-tap login (with the verify id).
     */
    public void login(LoginType loginType, String name, String secret, String extra) {
        mParser.loginType = loginType;
        mParser.accountKey = name;
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("secret", secret);
        params.put("extra", extra);
        params.put("type", String.valueOf(loginType == null ? 0 : loginType.ordinal()));
        params.put("flag", String.valueOf(mFlag));
        params.put("source", sQuickLoginSource);
        params.put("quickStatus", String.valueOf(sQuickLoginStatus));
        if (mUmVerifyId != null) {
            params.put("verifyId", mUmVerifyId);
        }
        AccountLogin.signWithHash(params);
        loading(true, false);
        mParser.markUptime();
        mPoster = new HttpPoster(onMainThread(new HttpsEventListener() {
            @Override
            public void onHttpEvent(int eventType, Object data) {
                if (eventType == 0) {
                    loading(false, false);
                    notifyError(-1, "", "");
                } else if (eventType == 5 && mParser.isUptimeUnchanged()) {
                    String body = (String) data;
                    boolean success = mParser.parseLoginResponse(body);
                    loading(false, success);
                    if (success) {
                        notifyLogin();
                    } else {
                        notifyError(mParser.resultCode, mParser.message, body);
                    }
                }
            }
        }));
        mPoster.post(URL.appendURLParamNoSign(URL_ACCOUNT_LOGIN), params);
    }

    /**
     * Logs in with another platform's account (weibo, qq, weixin, nubia, ...).
     */
    public void handlePlatformLogin(String platform) {
        AccountBundler bundler = new AccountBundler();
        bundler.setBundingCallback(new AuthListener() {
            @Override
            public void onLoginResult(boolean success, int code, String message) {
                if (success) {
                    notifyLogin();
                } else {
                    notifyError(code, message, "");
                }
            }

            @Override
            public void onLoginCancelled() {
                // Nothing to tell: a failed authorization comes as onLoginResult(false, ...) with its
                // message.
            }

            @Override
            public void onAuthStart() {
            }
        });
        new ThirdPartyAuthorizer(bundler).authorize(mContext, platform);
    }

    /** The answer comes on the request's thread; the listeners update the screen on the main one. */
    private static HttpsEventListener onMainThread(final HttpsEventListener listener) {
        return new HttpsEventListener() {
            @Override
            public void onHttpEvent(final int eventType, final Object data) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHttpEvent(eventType, data);
                    }
                });
            }
        };
    }

    private void notifyLogin() {
        if (mFlag == FLAG_CHANGE_PWD && mPcodeListener != null) {
            mPcodeListener.onPcodeChecked(true, mParser.isNewlyBind);
        }
        if (mLoginListener != null) {
            mLoginListener.onLoginFinish(true);
        }
    }

    private void notifyError(int code, String message, String raw) {
        if (mPcodeListener != null && code == -1) {
            mPcodeListener.onPcodeInvalid(message);
        }
        if (mLoginListener != null) {
            mLoginListener.onLoginError(code, message, raw);
        } else if (mBindingCallback != null) {
            mBindingCallback.onLoginError(code, message, raw);
        }
    }

    private static class LoginParser extends AccountLogin {
    }

    /** Shows the wait while a request runs. */
    public interface LoadingListener {
        void showLoading(String msg);

        void hideLoading();
    }

    /** The steps of a code or a binding. */
    public interface BindingCallback {
        default void onCodeSent(String text) {
        }

        default void onGetPcode(boolean isSendCode, boolean isResendEnable, String msg) {
        }

        default void onPcodeChecked(boolean isSuccess, boolean isNewUser) {
        }

        default void onPcodeInvalid(String msg) {
        }

        default void onPcodeError(int resultCode) {
        }

        default void onLoadingStart() {
        }

        default void onLoadingStopped(boolean success, boolean cancelable) {
        }

        default void onLoginError(int resultCode, String dialogMessage, String msg) {
        }
    }

    /** The end of a login. */
    public interface LoginStateListener {
        default void onLoginFinish(boolean isSuccess) {
            onLoginSucceeded(isSuccess);
        }

        default void onLoginSucceeded(boolean success) {
        }

        default void onLoginError(int resultCode, String dialogMessage, String msg) {
        }
    }
}
