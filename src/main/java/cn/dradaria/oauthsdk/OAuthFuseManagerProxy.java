/*
 * Implements IOAuthManagerNew by validating each call and forwarding it to the IOAuthManager in
 * mStub, which both constructors set to a new OAuthManagerProxy. getOAuthInfo maps to
 * getOAuthInfoBind and ssOAuthCode maps to ssOAuthCodeFuse; the other methods forward under the
 * same name. Bad arguments throw IllegalArgumentException on the calling thread. A missing network
 * is instead reported through the callback's onError, and the call stops there without reaching
 * mStub.
 */
package cn.dradaria.oauthsdk;

import android.app.Activity;
import android.content.Context;

import cn.dradaria.oauthsdk.response.OAuthFuseCallBack;
import cn.dradaria.oauthsdk.response.OAuthTokenCallBack;
import cn.dradaria.oauthsdk.response.OAuthUseInfoCallBack;
import cn.dradaria.oauthsdk.response.WebSynLoginCallBack;
import cn.dradaria.oauthsdk.utils.CetificationLackingException;
import cn.dradaria.oauthsdk.utils.NetUtils;

/**
 * implementation of {@link IOAuthManagerNew} that checks parameters and
 * delegates to an {@link OAuthManagerProxy}.
 */
public class OAuthFuseManagerProxy implements IOAuthManagerNew {
    /**
     * Public and reassignable; if it is set to null, calls that pass their checks then do nothing
     * and the callback is never invoked.
     */
    public IOAuthManager mStub;


    /**
     * Passes the info first and the context second, the reverse of this constructor's own
     * parameter order.
     */
    public OAuthFuseManagerProxy(Context context, OAuthInfo info) {
        mStub = new OAuthManagerProxy(info, context);
    }

    public OAuthFuseManagerProxy(OAuthInfo info) {
        mStub = new OAuthManagerProxy(info);
    }

    /**
     * Only null is rejected here, so an Activity passed in is not checked for isFinishing. When
     * the network is down, aback.onError receives network_error and false is returned, so aback
     * must be non-null in that case.
     */
    private boolean checkParamsFuse(OAuthFuseCallBack aback, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("activity should not be null and should be running");
        }

        if (!NetUtils.isNetworkAvailable(context)) {
            aback.onError(new OAuthError(
                    "network_error",
                    "no available network"));
            return false;
        }

        return true;
    }

    /**
     * Check whether activity is alive and network is available.
     * @param callback
     *  OAuthTokenCallBack.
     * @param activity
     * Activity
     * @return
     * true if activity is alive and network is available
     */
    private boolean checkParams(OAuthTokenCallBack callback, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            throw new IllegalArgumentException("activity should not be null and should be running");
        }

        if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
            callback.onError(new OAuthError(
                    "network_error",
                    "no available network"));
            return false;
        }

        return true;
    }

    /**
     * Same network rule as checkParamsFuse but reports through an OAuthTokenCallBack; used by the
     * three web token methods.
     */
    private boolean checkParams(OAuthTokenCallBack callback, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("activity should not be null and should be running");
        }

        if (!NetUtils.isNetworkAvailable(context)) {
            callback.onError(new OAuthError(
                    "network_error",
                    "no available network"));
            return false;
        }

        return true;
    }


    @Override
    public void appWebSynlogin(String url, WebSynLoginCallBack callback, Activity activity) {
        // The activity must be alive and the callback non-null; no network check is made before
        // url is forwarded.
        if ( activity == null || activity.isFinishing()) {
            throw new IllegalArgumentException("activity should not be null and should be running");
        }

        if ( callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        if (mStub != null) {
            mStub.appWebSynlogin(url, callback, activity);
        }
    }

    @Override
    public void getOAuthInfo(OAuthFuseCallBack aback, Context context) {
        if (!checkParamsFuse(aback, context)) {
            return;
        }
        if (mStub != null) {
            // Asks for the bound-account variant; IOAuthManager's not-bound variant has no
            // counterpart in this interface.
            mStub.getOAuthInfoBind(aback, context);
        }
    }

    @Override
    public void getUserOpenInfo(String accesstok, String openid,
                                OAuthUseInfoCallBack callback) {
        // Runs no argument or network check, so any failure reporting is left to mStub.
        if (mStub != null) {
            mStub.getUserOpenInfo(accesstok, openid, callback);
        }
    }

    @Override
    public void jumptoCertificationActivity(Activity activity) throws CetificationLackingException {
        if (activity == null || activity.isFinishing()) {
            throw new IllegalArgumentException("activity should not be null and should be running");
        }

        if (mStub != null) {
            mStub.jumptoCertificationActivity(activity);
        }
    }

    @Override
    public void ssOAuthCode(OAuthFuseCallBack aback, Activity activity) {
        // The Activity goes through the Context check, so a finishing activity is still forwarded.
        if (!checkParamsFuse(aback, activity)) {
            return;
        }
        if (mStub != null) {
            mStub.ssOAuthCodeFuse(aback, activity);
        }
    }

    @Override
    public void ssWebOneKeyOAuthCode(OAuthTokenCallBack callback, Context context) {
        if (!checkParams(callback, context)) {
            return;
        }

        if (mStub != null) {
            mStub.ssWebOneKeyOAuthCode(callback, context);
        }

    }

    @Override
    public void webOAuthImplicitToken(OAuthTokenCallBack callback, Context context) {
        if (!checkParams(callback, context)) {
            return;
        }

        if (mStub != null) {
            mStub.webOAuthImplicitToken(callback, context);
        }
    }

    @Override
    public void webOAuthorizationCode(OAuthTokenCallBack callback, Context context) {
        if (!checkParams(callback, context)) {
            return;
        }

        if (mStub != null) {
            mStub.webOAuthorizationCode(callback, context);
        }
    }
}
