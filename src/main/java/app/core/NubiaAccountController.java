package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.simpleclient.AccountSimpleClient;
import cn.dradaria.oauthsdk.OAuthError;
import cn.dradaria.oauthsdk.OAuthInfo;
import cn.dradaria.oauthsdk.OAuthManager;
import cn.dradaria.oauthsdk.OAuthResponseFuse;
import cn.dradaria.oauthsdk.response.OAuthFuseCallBack;
import cn.dradaria.oauthsdk.utils.PackageUtils;

/**
 * Login with the phone's system account app. login opens the account app's login page, which
 * answers to request 10000; the caller then asks for the OAuth code (getOAuthInfoBind) or, with an
 * account app too old for OAuth, for the system account itself (fetchSystemAccountInfo). Without
 * the account app the login ends as cancelled.
 */
public class NubiaAccountController {
    /** The login's outcome: a code, or the account's id, token and extra (null parts cancel). */
    public interface AuthCallback {
        void onCode(String code);

        void onAccountInfo(String accountId, String accountToken, String accountExtra);
    }

    private static NubiaAccountController sInstance;
    private AuthCallback mCallback;
    private Context mContext;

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
        mContext = activity.getApplicationContext();
        if (PackageUtils.getPackageInfo(activity, PackageUtils.NUBIA_ACCOUNTS_PACKNAME) == null) {
            notifyAuthFailure();
            return;
        }
        AccountSimpleClient.get(activity).loginOrRegister(activity);
    }

    /** Asks the account app for an authorization code; onFail runs when it gives none. */
    public void getOAuthInfoBind(Activity activity, final Runnable onFail) {
        OAuthInfo info = new OAuthInfo.Builder()
                .setClientId(ThirdAuthManager.getNubiaKey(activity, "id"))
                .setClientKey(ThirdAuthManager.getNubiaKey(activity, "key"))
                .setRedirectUri(ThirdAuthManager.getRedirectUrl(activity, ThirdAuthManager.NUBIA))
                .setResponseType("code")
                .build();
        new OAuthManager(activity, info).getOAuthInfoBind(new OAuthFuseCallBack() {
            @Override
            public void onSuccess(OAuthResponseFuse response) {
                String code = response == null || response.oAuthToken == null ? null : response.oAuthToken.getCode();
                if (TextUtils.isEmpty(code) || mCallback == null) {
                    onFail.run();
                } else {
                    mCallback.onCode(code);
                }
            }

            @Override
            public void onError(OAuthError error) {
                onFail.run();
            }
        }, activity);
    }

    /** Reads the signed-in system account's id and token; onFail runs when there is none. */
    public void fetchSystemAccountInfo(final Runnable onFail) {
        try {
            AccountSimpleClient.get(mContext).getSystemAccountInfo(new IGetAccountInfoListener.Stub() {
                @Override
                public void onComplete(SystemAccountInfo info) {
                    if (info == null || TextUtils.isEmpty(info.getTokenId()) || mCallback == null) {
                        onFail.run();
                    } else {
                        mCallback.onAccountInfo(info.getUsername(), info.getTokenId(), info.getTokenKey());
                    }
                }

                @Override
                public void onException(int code, String msg) {
                    onFail.run();
                }
            });
        } catch (RemoteException e) {
            onFail.run();
        }
    }

    public void notifyAuthFailure() {
        if (mCallback != null) {
            mCallback.onCode(null);
        }
    }
}
