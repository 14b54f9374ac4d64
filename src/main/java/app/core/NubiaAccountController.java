package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Login with the phone's system account app. The page answers to request 10000; without that app
 * on the device there is nothing to answer, and the login ends as cancelled.
 */
public class NubiaAccountController {
    public static final String ACTION_OAUTH = "cn.nubia.accounts.action.OAUTH";
    public static final int REQUEST_CODE = 10000;

    /** The login's outcome: a code, or the account's id, token and extra (null parts cancel). */
    public interface AuthCallback {
        void onCode(String code);

        void onAccountInfo(String accountId, String accountToken, String accountExtra);
    }

    private static NubiaAccountController sInstance;
    private AuthCallback mCallback;

    public static synchronized NubiaAccountController getInstance() {
        if (sInstance == null) {
            sInstance = new NubiaAccountController();
        }
        return sInstance;
    }

    public void setIAuthCallBack(AuthCallback callback) {
        mCallback = callback;
    }

    public void login(Activity activity, AuthCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(ACTION_OAUTH);
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            notifyAuthFailure();
            return;
        }
        intent.putExtra("package", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Reads the code the account page returned. No account app answers here, so there is none and
     * onFail runs.
     */
    public void getOAuthInfoBind(Activity activity, Runnable onFail) {
        onFail.run();
    }

    /** Reads the system account's id and token; none here, so onFail runs. */
    public void fetchSystemAccountInfo(Runnable onFail) {
        onFail.run();
    }

    public void notifyAuthFailure() {
        if (mCallback != null) {
            mCallback.onCode(null);
        }
    }
}
