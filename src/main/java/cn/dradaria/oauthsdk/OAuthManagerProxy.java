/*
 * Gets an OAuth authorization code or token for the caller, from one of four sources: the account
 * service reached through ServiceRequestHandler, the account app's login activity, the in-SDK
 * WebOAuthActivity, or a ZteAccountClient path chosen by the static mAccountFromRom. Most entry
 * points set the response type on the shared mOAuthInfo, wrap the caller's callback in a
 * CallBackAdapter inside a fresh mOAuthResponse, and then either call the service's getCode or
 * start an activity carrying that response. A non-empty oauth_access_token from the service is
 * exchanged for a code through NetApis.getCode in handleOutBundle or handleOutBundleFuse. Most
 * results reach the caller on the main looper through mHandler, and CallBackAdapter calls destroy
 * after forwarding a success or an error.
 */
package cn.dradaria.oauthsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.accountsdk.fullclient.GetAccountInfoFuseListener;
import cn.dradaria.accountsdk.fullclient.SystemAccountInfoFuse;
import cn.dradaria.accountsdk.fullclient.ZteAccountClient;
import cn.dradaria.accountsdk.http.model.ValueResponse;
import cn.dradaria.binder.IBinderService;
import cn.dradaria.nbaccount.SDKLogUtils;
import cn.dradaria.oauthsdk.aidl.IOAuthAccountService;
import cn.dradaria.oauthsdk.aidl.ServiceAsyncRequest;
import cn.dradaria.oauthsdk.aidl.ServiceRequestHandler;
import cn.dradaria.oauthsdk.api.NetApis;
import cn.dradaria.oauthsdk.api.NetResponse;
import cn.dradaria.oauthsdk.api.NetResponseListener;
import cn.dradaria.oauthsdk.response.OAuthCallBack;
import cn.dradaria.oauthsdk.response.OAuthFuseCallBack;
import cn.dradaria.oauthsdk.response.OAuthResponse;
import cn.dradaria.oauthsdk.response.OAuthTokenCallBack;
import cn.dradaria.oauthsdk.response.OAuthUseInfoCallBack;
import cn.dradaria.oauthsdk.response.WebSynLoginCallBack;
import cn.dradaria.oauthsdk.ui.WebOAuthActivity;
import cn.dradaria.oauthsdk.utils.BundleUtils;
import cn.dradaria.oauthsdk.utils.CetificationLackingException;
import cn.dradaria.oauthsdk.utils.PackageUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class OAuthManagerProxy implements IOAuthManager {

    /**
     * Values for mAccountFromRom. Because 0 is also the default of an int, the Nubia paths run
     * unless a context constructor detected ACCOUNT_FROM_ROM_ZTE.
     */
    public static final int ACCOUNT_FROM_ROM_NUBIA = 0;
    public static final int ACCOUNT_FROM_ROM_ZTE = 1;
    /**
     * Delegate for getUserOpenInfo; both constructors set it to a new UserManagerProxy.
     */
    public IUserInfoManager mStub;
    /**
     * Carries ServiceAsyncRequest objects to the account service. Several entry points replace it
     * with a new instance on each call, and destroy calls release on it.
     */
    public ServiceRequestHandler mServiceHandler;
    public OAuthInfo mOAuthInfo;
    /**
     * Set by checkParams and ssWebOneKeyOAuthCode; destroy nulls it after a result is forwarded.
     */
    public OAuthTokenCallBack mCallBack;
    /**
     * Response wrapper of the latest request, overwritten by each request. The anonymous requests
     * read this field when processRequest runs, so they see whichever request assigned it last.
     */
    public OAuthResponse mOAuthResponse;
    public Context mContext;
    public ZteAccountClient mZteClient;
    /**
     * Static, so the value one instance's constructor detects applies to every instance. A context
     * that matches neither ROM check leaves the earlier value in place.
     */
    public static int mAccountFromRom;
    /**
     * Bound to the main looper, so runnables posted by handlerCallBack and the Fuse helpers run on
     * the UI thread, whatever thread produced the result.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Leaves mContext, mZteClient and mServiceHandler null. The entry points that need a handler
     * or client create one from the context they receive.
     */
    public OAuthManagerProxy(OAuthInfo oAuthInfo) {
        this.mOAuthInfo = oAuthInfo;
        this.mStub = new UserManagerProxy();
    }

    /**
     * Stores the application context, records the ROM type in the static field, and prepares the
     * ZTE client and a service handler. With a null context all three stay null and
     * mAccountFromRom is not touched.
     */
    public OAuthManagerProxy(OAuthInfo oAuthInfo,Context context) {
        this.mOAuthInfo = oAuthInfo;
        this.mStub = new UserManagerProxy();
        if (context != null) {
            mContext = context.getApplicationContext();
            if (SDKConfiguration.isInNubiaRom(mContext)) {
                mAccountFromRom = ACCOUNT_FROM_ROM_NUBIA;
            } else if (SDKConfiguration.isInZteRom(mContext)) {
                mAccountFromRom = ACCOUNT_FROM_ROM_ZTE;
            }
            mZteClient = ZteAccountClient.get(mContext);
            mServiceHandler = new ServiceRequestHandler(mContext);
        }
    }

    /**
     * Throws IllegalArgumentException before any state changes when the info, the client id or the
     * redirect URI is missing or empty, and only then stores the callback.
     */
    private void checkParams(OAuthInfo oAuthInfo, OAuthTokenCallBack callBack) {
        if (oAuthInfo == null) {
            throw new IllegalArgumentException("oauthinfo is null");
        }
        if (TextUtils.isEmpty(oAuthInfo.getClientId())) {
            throw new IllegalArgumentException("client_id is null");
        }
        if (TextUtils.isEmpty(oAuthInfo.getRedirectUri())) {
            throw new IllegalArgumentException("redirect_uri is empty");
        }
        this.mCallBack = callBack;
    }

    // 释放服务连接和回调引用
    private void destroy() {
        // Called by CallBackAdapter after each forwarded success or error. The handler reference
        // is kept; only release is called on it.
        if (mServiceHandler != null) {
            mServiceHandler.release();
        }
        if (mCallBack != null) {
            mCallBack = null;
        }
    }

    /**
     * 单点登录 移动端接口
     */
    @Override
    public void ssOAuthCode(OAuthTokenCallBack callBack, Context context) {
        // checkParams throws before the response type is set, so invalid info leaves mOAuthInfo
        // unchanged.
        checkParams(mOAuthInfo, callBack);
        mOAuthInfo.setResponseType("code");
        // A new handler is built from the caller's context on every call, replacing any handler
        // the constructor created.
        mServiceHandler = new ServiceRequestHandler(context);
        requestOAuth(callBack, context);
    }

    /**
     * 单点登录 移动端接口
     */
    @Override
    public void ssOAuthCodeFuse(final OAuthFuseCallBack oAuthCallBack, Activity context) {
        // A null activity is only logged, and the callback is never invoked.
        if (context == null) {
            Log.e("AccountSdk", "context not null");
            return;
        }
        // Keeps an existing handler. On the non-ZTE branch, ssOAuthCode replaces it anyway.
        if (mServiceHandler == null) {
            mServiceHandler = new ServiceRequestHandler(context.getApplicationContext());
        }
        if (mAccountFromRom == ACCOUNT_FROM_ROM_ZTE) {
            if (mZteClient == null) {
                mZteClient = ZteAccountClient.get(context.getApplicationContext());
            }
            // loginOrRegister does not receive oAuthCallBack, so this method invokes no callback
            // on the ZTE branch.
            mZteClient.loginOrRegister(context);
        } else {
            // Adapts the token callback into the fuse callback. Success wraps the token in an
            // OAuthResponseFuse with only oAuthToken set, and errors pass through unchanged.
            ssOAuthCode(new OAuthTokenCallBack() {
                @Override
                public void onSuccess(OAuthToken oAuthToken) {
                    OAuthResponseFuse oAuthResponseFuse = new OAuthResponseFuse();
                    oAuthResponseFuse.oAuthToken = oAuthToken;
                    oAuthCallBack.onSuccess(oAuthResponseFuse);
                }

                @Override
                public void onError(OAuthError oAuthError) {
                    oAuthCallBack.onError(oAuthError);
                }
            }, context);
        }
    }

    /**
     * 一键登录
     */
    @Override
    public void ssWebOneKeyOAuthCode(final OAuthTokenCallBack callBack, Context context) {
        // Unlike checkParams, missing parameters are reported through callBack.onError with code
        // "0", and nothing is thrown.
        if (mOAuthInfo == null) {
            callBack.onError(new OAuthError("0", "oauthinfo is null"));
            return;
        }
        if (TextUtils.isEmpty(mOAuthInfo.getClientId())) {
            callBack.onError(new OAuthError("0", "client_id is null"));
            return;
        }
        if (TextUtils.isEmpty(mOAuthInfo.getRedirectUri())) {
            callBack.onError(new OAuthError("0", "redirect_uri is empty"));
            return;
        }
        this.mCallBack = callBack;
        mOAuthInfo.setResponseType("code");
        mServiceHandler = new ServiceRequestHandler(context);
        // Continues in requestWebssOAuth, which reports failures as errors instead of falling back
        // to the web page.
        requestWebssOAuth(callBack, context);
    }

    /**
     * 简易登录
     */
    @Override
    public void webOAuthImplicitToken(OAuthTokenCallBack callBack, Context context) {
        // Implicit flow: the response type is token, and the request goes straight to
        // WebOAuthActivity without trying the account service.
        checkParams(mOAuthInfo, callBack);
        mOAuthInfo.setResponseType("token");
        mServiceHandler = new ServiceRequestHandler(context);
        mOAuthResponse = new OAuthResponse(new CallBackAdapter(mOAuthInfo, callBack));
        goToWebOAuthActivity(context, mOAuthInfo, mOAuthResponse);
    }

    /**
     * 网页认证登录
     */
    @Override
    public void webOAuthorizationCode(OAuthTokenCallBack callBack, Context context) {
        // Same as webOAuthImplicitToken but with response type code; neither method tries the
        // account service.
        checkParams(mOAuthInfo, callBack);
        mOAuthInfo.setResponseType("code");
        mServiceHandler = new ServiceRequestHandler(context);
        mOAuthResponse = new OAuthResponse(new CallBackAdapter(mOAuthInfo, callBack));
        goToWebOAuthActivity(context, mOAuthInfo, mOAuthResponse);
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserOpenInfo(String accessToken, String openId, OAuthUseInfoCallBack callBack) {
        // When mStub is null the call returns without invoking the callback.
        if (mStub != null) {
            mStub.getUserOpenInfo(accessToken, openId, callBack);
        }
    }

    /**
     * Tries the account service only when PackageUtils reports both a supported version and
     * account permission; otherwise it opens WebOAuthActivity. From the service, an empty
     * oauth_access_token starts the account app's login activity, a token goes to handleOutBundle,
     * and any exception falls back to the web page.
     */
    private void requestOAuth(final OAuthCallBack callBack, final Context context) {
        SDKLogUtils.d("ssOAuthCodeFuse start requestOAuth:");
        // Assigned before the request is sent; processRequest reads the field back when it runs.
        mOAuthResponse = new OAuthResponse(new CallBackAdapter(mOAuthInfo, callBack));
        final boolean isSupport = PackageUtils.isNubiaSupportOAuthVersion(context);
        boolean isCheckAccountPermisson = PackageUtils.isCheckAccountPermisson(context);
        if (isSupport && isCheckAccountPermisson) {
            ServiceAsyncRequest request = new ServiceAsyncRequest() {
                @Override
                public void processRequest(IBinderService service) {
                    SDKLogUtils.d("ssOAuthCodeFuse  requestOAuth processRequest:");
                    OAuthInfo oAuthInfo = mOAuthInfo;
                    OAuthResponse oAuthResponse = mOAuthResponse;

                    Bundle bundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                    Bundle outBundle = new Bundle();
                    try {
                        IOAuthAccountService accountService = IOAuthAccountService.Stub
                                .asInterface(service.queryBinder(0));
                        // getCode fills outBundle in place, and the result is read from that
                        // bundle.
                        accountService.getCode(bundle, outBundle);
                        String oauth_access_token = outBundle.getString("oauth_access_token","");
                        SDKLogUtils.d("ssOAuthCodeFuse  requestOAuth processRequest oauth_access_token empty:"
                                + TextUtils.isEmpty(oauth_access_token));
                        if (TextUtils.isEmpty(oauth_access_token)) {
                            Bundle bundleNext = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                            startApkLogin(context, oAuthResponse, bundleNext);
                            SDKLogUtils.d("ssOAuthCodeFuse  requestOAuth processRequest startApkLogin:");
                            return;
                        } else {
                            handleOutBundle(outBundle, oAuthResponse, context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, such as a RemoteException from getCode, ends in the web
                        // flow, which uses the same response object, so the caller still receives
                        // a result.
                        goToWebOAuthActivity(context, oAuthInfo, oAuthResponse);
                    }
                }
            };
            mServiceHandler.sendRequest(request);
        } else {
            goToWebOAuthActivity(context, mOAuthInfo, mOAuthResponse);
        }
    }

    /**
     * Unlike requestOAuth, checks PackageUtils.isAccountLogin before sending a request and opens
     * the account app directly when no account is signed in. Failures become errors: "2000" app no
     * support when version or permission is missing, and an exception error when the service call
     * throws.
     */
    private void requestWebssOAuth(final OAuthCallBack callBack, final Context context) {
        mOAuthResponse = new OAuthResponse(new CallBackAdapter(mOAuthInfo, callBack));
        final boolean isSupport = PackageUtils.isNubiaSupportOAuthVersion(context);
        //三方登陆权限验证使用sdk的权限
        boolean isCheckAccountPermisson = PackageUtils.isCheckAccountPermisson(context);
        if (isSupport && isCheckAccountPermisson) {
            boolean isnubialogin = PackageUtils.isAccountLogin(context);
            if (!isnubialogin) {
                Bundle bundleNext = BundleUtils.genInBundleOAuthInfo(mOAuthInfo);
                startApkLogin(context, mOAuthResponse, bundleNext);
            } else {
                ServiceAsyncRequest request = new ServiceAsyncRequest() {
                    @Override
                    public void processRequest(IBinderService service) {
                        OAuthInfo oAuthInfo = mOAuthInfo;
                        OAuthResponse oAuthResponse = mOAuthResponse;

                        Bundle bundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                        Bundle outBundle = new Bundle();
                        try {
                            IOAuthAccountService accountService = IOAuthAccountService.Stub
                                    .asInterface(service.queryBinder(0));
                            accountService.getCode(bundle, outBundle);
                            // An empty token after getCode is treated like a signed-out account,
                            // so login is offered again through the account app.
                            if (TextUtils.isEmpty(outBundle.getString("oauth_access_token", ""))) {
                                Bundle bundleNext = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                                startApkLogin(context, oAuthResponse, bundleNext);
                            } else {
                                handleOutBundle(outBundle, oAuthResponse, context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            OAuthError error = new OAuthError(" 2001", "exception");
                            handlerCallBack(mOAuthResponse, null, error);
                        }
                    }
                };
                mServiceHandler.sendRequest(request);
            }
        } else {
            OAuthError error = new OAuthError("2000", "app no support");
            handlerCallBack(mOAuthResponse, null, error);
        }
    }

    /**
     * Starts the account app's AccountIntroActivity by explicit class name. The caller's package
     * name and SDK version go in as intent extras and, when a bundle is given, into that bundle
     * before it is merged.
     */
    private void startApkLogin(final Context context, final OAuthResponse oAuthResponse, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction("cn.dradaria.account.OAUTH_ACTION");
        intent.putExtra("packagename", context.getPackageName());
        intent.putExtra("SDK_VERSION", "1.0.3");
        if (bundle != null) {
            bundle.putString("packagename", context.getPackageName());
            bundle.putString("SDK_VERSION", "1.0.3");
            intent.putExtras(bundle);
        }

        intent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.AccountIntroActivity");
        // Same oauth_response key that goToWebOAuthActivity uses for the response object.
        intent.putExtra("oauth_response", oAuthResponse);
        context.startActivity(intent);
    }

    /**
     * Exchanges the service's oauth_access_token for an authorization code. NetApis.getCode
     * returns its NetResponse directly, so the call waits on the calling thread; onCode moves it
     * onto a new Thread. A null bundle or an empty token is reported as 3010 login_cancel.
     */
    private void handleOutBundle(Bundle outBundle,
                                 OAuthCallBack callBack, Context context) {
        if (outBundle != null)  {
              if (!TextUtils.isEmpty(outBundle.getString("oauth_access_token", ""))) {
                  String access_token = outBundle.getString("oauth_access_token", "");
                  // Parameters are put in insertion order: access token, client id, scope, state.
                  Map<String, String> postOauthParam = new LinkedHashMap<>();
                  postOauthParam.put("access_token", access_token);
                  postOauthParam.put("client_id", mOAuthInfo.getClientId());
                  postOauthParam.put("scope", mOAuthInfo.getScope());
                  postOauthParam.put("state", mOAuthInfo.getState());
                  NetResponse netResponse = NetApis.getInstance().getCode(postOauthParam);
                  int code = netResponse.getCode();
                  SDKLogUtils.d("response_code:" + code);
                  if (context != null) {
                      // Code 3006 opens the account app's login instead of reporting an error, but
                      // only when a context is given. onCode passes null, so there 3006 falls
                      // through to the error branch, for example as OAuthError("3006", message).
                      if (code == 3006) {
                          jumpToLoginActivity(context);
                          return;
                      }
                  }
                  // Success needs both code 0 and a non-null response. Any other code becomes an
                  // OAuthError whose code is that number as a string, with the server message.
                  if (code == 0 && netResponse.getResponse() != null) {
                        try {
                            // The casts expect string values. A ClassCastException or any other
                            // failure while building the token is reported as a json exception
                            // error.
                            String code_key = (String) netResponse.get("code");
                            Map<String, String> param = new LinkedHashMap<>();
                            param.put("code", code_key);
                            param.put("state", (String) netResponse.get("state"));
                            // The token carries only code and state, taken from the server reply,
                            // not from mOAuthInfo.
                            OAuthToken oAuthToken = new OAuthToken(param);
                            handlerCallBack(callBack, oAuthToken, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            OAuthError error = new OAuthError(
                                    "json exception", "json exception");
                            handlerCallBack(callBack, null, error);
                        }
                  } else {
                      OAuthError error = new OAuthError(String.valueOf(code),
                              netResponse.getMessage());
                      handlerCallBack(callBack, null, error);
                  }
            } else {
                OAuthError error = new OAuthError("3010", "login_cancel");
                handlerCallBack(callBack, null, error);
            }
        } else {
            OAuthError error = new OAuthError("3010", "login_cancel");
            handlerCallBack(callBack, null, error);
        }
    }

    /**
     * Same exchange as handleOutBundle, except that 3006 with a context is reported to the
     * callback as an error. This method therefore never starts an activity, which keeps the fuse
     * flows free of UI.
     */
    private void handleOutBundleFuse(Bundle outBundle,
                                 OAuthCallBack callBack, Context context) {
        if (outBundle != null)  {
              if (!TextUtils.isEmpty(outBundle.getString("oauth_access_token", ""))) {
                  String access_token = outBundle.getString("oauth_access_token", "");
                  Map<String, String> postOauthParam = new LinkedHashMap<>();
                  postOauthParam.put("access_token", access_token);
                  postOauthParam.put("client_id", mOAuthInfo.getClientId());
                  postOauthParam.put("scope", mOAuthInfo.getScope());
                  postOauthParam.put("state", mOAuthInfo.getState());
                  NetResponse netResponse = NetApis.getInstance().getCode(postOauthParam);
                  int code = netResponse.getCode();
                  SDKLogUtils.d("response_code:" + code);
                  if (context != null) {
                      if (code == 3006) {
                          OAuthError error = new OAuthError(String.valueOf(code),
                                  netResponse.getMessage());
                          handlerCallBack(callBack, null, error);
                          return;
                      }
                  }
                  if (code == 0 && netResponse.getResponse() != null) {
                      try {
                          String code_key = (String) netResponse.get("code");
                          Map<String, String> param = new LinkedHashMap<>();
                          param.put("code", code_key);
                          param.put("state", (String) netResponse.get("state"));
                          OAuthToken oAuthToken = new OAuthToken(param);
                          handlerCallBack(callBack, oAuthToken, null);
                      } catch (Exception e) {
                          e.printStackTrace();
                          OAuthError error = new OAuthError(
                                  "json exception", "json exception");
                          handlerCallBack(callBack, null, error);
                      }
                  } else {
                      OAuthError error = new OAuthError(String.valueOf(code),
                              netResponse.getMessage());
                      handlerCallBack(callBack, null, error);
                  }
            } else {
                OAuthError error = new OAuthError("3010", "login_cancel");
                handlerCallBack(callBack, null, error);
            }
        } else {
            OAuthError error = new OAuthError("3010", "login_cancel");
            handlerCallBack(callBack, null, error);
        }
    }

    /**
     * Bridges OAuthResponse callbacks to the caller's callback held in the inherited mOAuthBack.
     * Success and error are forwarded and then destroy is called, and onCode starts the code
     * exchange.
     */
    public class CallBackAdapter extends OAuthCallBackAdapter {

        public CallBackAdapter(OAuthCallBack oauth_back) {
            super(oauth_back);
        }

        public CallBackAdapter(OAuthInfo oAuthInfo, OAuthCallBack callBack) {
            super(callBack);
        }

        @Override
        public void onToken(Bundle outBundle) throws RemoteException {
            // ignore
        }

        @Override
        public void onError(final OAuthError error) throws RemoteException {
            // destroy follows the forwarded result, so the service handler is released after every
            // error as well as after every success.
            mOAuthBack.onError(error);
            destroy();
        }

        @Override
        public void onSuccess(final OAuthToken oAuthToken)
                throws RemoteException {
            mOAuthBack.onSuccess(oAuthToken);
            destroy();
        }

        @Override
        public void onCode(final Bundle outBundle) throws RemoteException {
            // A new thread runs the waiting exchange. The result goes to a fresh OAuthResponse
            // wrapping this adapter and is posted to the main looper by handlerCallBack. The null
            // context stops handleOutBundle from opening the login activity on 3006.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handleOutBundle(outBundle, new OAuthResponse(
                            CallBackAdapter.this), null);
                }

            }).start();
        }

        @Override
        public void onUserInfo(UserInfo oAuthUserInfo) throws RemoteException {
            // Forwarded without calling destroy, unlike success and error.
            mOAuthBack.onUserInfo(oAuthUserInfo);
        }

    }

    /**
     * Packs the OAuthInfo as Serializable under oauthinfo and the OAuthResponse as Parcelable
     * under oauth_response, then starts WebOAuthActivity with the given context.
     */
    private void goToWebOAuthActivity(final Context context,
                                      OAuthInfo oAuthInfo, final OAuthResponse oAuthResponse) {
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("oauthinfo", oAuthInfo);
        bundle.putParcelable("oauth_response", oAuthResponse);
        mIntent.putExtras(bundle);
        mIntent.setClass(context, WebOAuthActivity.class);
        context.startActivity(mIntent);
    }

    private void jumpToLoginActivity(Context context) {
        // Uses the current mOAuthResponse field rather than the callback that handleOutBundle
        // received.
        Bundle bundleNext = BundleUtils.genInBundleOAuthInfo(mOAuthInfo);
        startApkLogin(context, mOAuthResponse, bundleNext);
    }

    /**
     * Posts to the main looper. The token is used when it is non-null; otherwise the error is
     * used, and when both are null nothing is called. Every caller in this class passes exactly
     * one of the two.
     */
    private void handlerCallBack(final OAuthCallBack oAuthCallBack, final OAuthToken oAuthToken, final OAuthError error) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SDKLogUtils.d("getSsoauthCodeNubiaFuce handlerCallBack oAuthToken:" + String.valueOf(oAuthToken));
                SDKLogUtils.d("getSsoauthCodeNubiaFuce handlerCallBack error:" + String.valueOf(error));
                if (oAuthToken != null) {
                    oAuthCallBack.onSuccess(oAuthToken);
                } else if (error != null) {
                    oAuthCallBack.onError(error);
                }
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Posts onSuccess to the main looper. getZteInfoNotBind and getOAuthInfoBind pass a null
     * response when no ZTE account info is available.
     */
    private void handlerCallBacSuccessFuse(final OAuthFuseCallBack oAuthCallBack, final OAuthResponseFuse oAuthResponseFuse) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                oAuthCallBack.onSuccess(oAuthResponseFuse);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Error counterpart of handlerCallBacSuccessFuse, also posted to the main looper.
     */
    private void handlerCallBacErrorFuse(final OAuthFuseCallBack oAuthCallBack, final OAuthError error) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                oAuthCallBack.onError(error);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * 获取认证信息
     */
    @Override
    public void getOAuthInfoNotBind(final OAuthFuseCallBack oAuthCallBack, Context context) {
        // Uses the ZTE client when the static flag equals ACCOUNT_FROM_ROM_ZTE, and otherwise
        // queries the account service without opening any login screen. A null context is only
        // logged, and no callback is made.
        SDKLogUtils.d("getOAuthInfoNotBind");
        if (context == null) {
            Log.e("AccountSdk", "context not null");
            return;
        }
        SDKLogUtils.d("getOAuthInfoNotBind mAccountFromRom:" + mAccountFromRom);
        if (mAccountFromRom == ACCOUNT_FROM_ROM_ZTE) {
            getZteInfoNotBind(oAuthCallBack, context);
        } else {
            getSsoauthCodeNubiaFuce(oAuthCallBack, context);
        }
    }

    /**
     * 切换账号接口
     */
    @Override
    public void getOAuthInfoBind(final OAuthFuseCallBack oAuthCallBack, Context context) {
        // On the ZTE branch, first reads the system account without binding, then trades its token
        // for a code through loginBindSignIn. Other ROMs take the same service path as
        // getOAuthInfoNotBind.
        SDKLogUtils.d("getOAuthInfoBind");
        if (context == null) {
            Log.e("AccountSdk", "context not null");
            return;
        }
        SDKLogUtils.d("getOAuthInfoBind ACCOUNT_FROM_ROM_ZTE:" + ACCOUNT_FROM_ROM_ZTE);
        if (mAccountFromRom == ACCOUNT_FROM_ROM_ZTE) {
            OAuthFuseCallBack oAuthFuseCallBack = new OAuthFuseCallBack() {
                @Override
                public void onSuccess(final OAuthResponseFuse oAuthResponseFuse) {
                    SDKLogUtils.d("getOAuthInfoBind getZteInfoNotBind oAuthResponseFuse:" + oAuthResponseFuse);
                    // Without ZTE account info, the caller still gets onSuccess, with a null
                    // response.
                    if (oAuthResponseFuse != null && oAuthResponseFuse.zteSystemAccountInfo != null) {
                        SDKLogUtils.d("getOAuthInfoBind getZteInfoNotBind onSuccess oAuthResponseFuse.zteSystemAccountInfo:"
                                + oAuthResponseFuse.zteSystemAccountInfo);
                        String zteToken = oAuthResponseFuse.zteSystemAccountInfo.token;
                        Map<String, String> post_param = new LinkedHashMap<>();
                        // zapp_id is read from the static SDKConfiguration.mZteAppid at the time
                        // of the call.
                        post_param.put("zapp_id", SDKConfiguration.mZteAppid);
                        post_param.put("social_access_token", zteToken);
                        SDKLogUtils.d("getOAuthInfoBind loginBindSignIn mZteAppid:" + SDKConfiguration.mZteAppid);
                        SDKLogUtils.d("getOAuthInfoBind loginBindSignIn zteToken empty:" + TextUtils.isEmpty(zteToken));
                        post_param.put("client_id", mOAuthInfo.getClientId());
                        post_param.put("scope", mOAuthInfo.getScope());
                        post_param.put("state", mOAuthInfo.getState());
                        NetApis.getInstance().loginBindSignIn(new NetResponseListener<ValueResponse>() {
                            @Override
                            public void onResult(ValueResponse result) {
                                SDKLogUtils.d("getOAuthInfoBind loginBindSignIn result:" + result);
                                // Error code 0 means success, and the returned value becomes the
                                // token's only entry, code. Any other code, for example 5, becomes
                                // OAuthError("5", message).
                                if (result.getErrorCode() == 0) {
                                    Map<String, String> param = new LinkedHashMap<>();
                                    param.put("code", result.getValue());
                                    OAuthToken oAuthToken = new OAuthToken(param);
                                    OAuthResponseFuse responseFuse = new OAuthResponseFuse();
                                    // The result carries both the ZTE account info from the first
                                    // step and the new token.
                                    responseFuse.zteSystemAccountInfo = oAuthResponseFuse.zteSystemAccountInfo;
                                    responseFuse.oAuthToken = oAuthToken;
                                    handlerCallBacSuccessFuse(oAuthCallBack, responseFuse);
                                } else {
                                    OAuthError error = new OAuthError("" + result.getErrorCode(),
                                            result.getErrorMessage());
                                    handlerCallBacErrorFuse(oAuthCallBack, error);
                                }
                            }
                        }, post_param);
                        // Returning here keeps the null-response success below from firing as
                        // well.
                        return;
                    }
                    handlerCallBacSuccessFuse(oAuthCallBack, null);
                }

                @Override
                public void onError(OAuthError oAuthError) {
                    // Called directly, not through mHandler. The ZTE errors reaching it were
                    // already posted to the main looper by handlerCallBacErrorFuse.
                    oAuthCallBack.onError(oAuthError);
                }
            };
            getZteInfoNotBind(oAuthFuseCallBack, context);
        } else {
            getSsoauthCodeNubiaFuce(oAuthCallBack, context);
        }
    }

    private void getSsoauthCodeNubiaFuce(final OAuthFuseCallBack callBack, Context context) {
        // Wraps the fuse callback so that a token arrives as an OAuthResponseFuse with only
        // oAuthToken set. User info is dropped.
        getSsoauthCodeNubia(new OAuthCallBack() {
            @Override
            public void onSuccess(OAuthToken oAuthToken) {
                SDKLogUtils.d("getSsoauthCodeNubiaFuce onSuccess token:" + oAuthToken);
                OAuthResponseFuse oAuthResponseFuse = new OAuthResponseFuse();
                oAuthResponseFuse.oAuthToken = oAuthToken;
                callBack.onSuccess(oAuthResponseFuse);
            }

            @Override
            public void onError(OAuthError oAuthError) {
                SDKLogUtils.d("getSsoauthCodeNubiaFuce onError error:" + oAuthError);
                callBack.onError(oAuthError);
            }

            @Override
            public void onUserInfo(UserInfo userInfo) {

            }
        }, context);
    }

    private void getSsoauthCodeNubia(final OAuthCallBack callBack, final Context context) {
        // Always sends a request to the account service. It reports an empty oauth_access_token as
        // error -1 "not login" instead of opening a login screen, and it uses handleOutBundleFuse,
        // so code 3006 also becomes an error.
        CallBackAdapter callBackAdapter = new CallBackAdapter(mOAuthInfo, callBack);
        mOAuthResponse = new OAuthResponse(callBackAdapter);
        PackageUtils.isNubiaSupportOAuthVersion(context);
        PackageUtils.isCheckAccountPermisson(context);
        SDKLogUtils.d("getSsoauthCodeNubiaFuce getSsoauthCodeNubia start:");
        ServiceAsyncRequest request = new ServiceAsyncRequest() {
            @Override
            public void processRequest(IBinderService service) {
                SDKLogUtils.d("getSsoauthCodeNubiaFuce getSsoauthCodeNubia processRequest:");
                OAuthInfo oAuthInfo = mOAuthInfo;
                OAuthResponse oAuthResponse = mOAuthResponse;
                Bundle bundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                Bundle outBundle = new Bundle();
                try {
                    IOAuthAccountService accountService = IOAuthAccountService.Stub
                            .asInterface(service.queryBinder(0));
                    accountService.getCode(bundle, outBundle);
                    String oauth_access_token = outBundle.getString("oauth_access_token","");
                    SDKLogUtils.d("getSsoauthCodeNubiaFuce getSsoauthCodeNubia oauth_access_token empty:"
                            + TextUtils.isEmpty(oauth_access_token));
                    if (TextUtils.isEmpty(oauth_access_token)) {
                        OAuthError universalError = new OAuthError("-1","not login");
                        handlerCallBack(oAuthResponse, null, universalError);
                    } else {
                        handleOutBundleFuse(outBundle, oAuthResponse, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a RemoteException from getCode, is labelled json
                    // exception.
                    OAuthError error = new OAuthError("json exception", "json exception");
                    handlerCallBack(oAuthResponse, null, error);
                }
            }
        };
        // Creates a handler from the application context when neither the constructor nor an
        // earlier call set one.
        if (mServiceHandler == null) {
            mServiceHandler = new ServiceRequestHandler(context.getApplicationContext());
        }
        mServiceHandler.sendRequest(request);
    }

    private void getZteInfoNotBind(final OAuthFuseCallBack oAuthCallBack, Context context) {
        // Asks the ZTE client for the system account without binding. A null accountInfo or a null
        // zteSystemAccountInfo is delivered as success with a null response, and listener
        // exceptions become an error that carries their numeric code as a string.
        if (mZteClient == null) {
            mZteClient = ZteAccountClient.get(context.getApplicationContext());
        }
        try {
            mZteClient.getSystemAccountInfoNotBind(new GetAccountInfoFuseListener() {
                @Override
                public void onComplete(final SystemAccountInfoFuse accountInfo) throws RemoteException {
                    SDKLogUtils.d("getSystemAccountInfoNotBind onComplete accountInfo:" + accountInfo);
                    if (accountInfo == null) {
                        handlerCallBacSuccessFuse(oAuthCallBack, null);
                        return;
                    }
                    SDKLogUtils.d("getSystemAccountInfoNotBind onComplete accountInfo.zteSystemAccountInfo:"
                            + accountInfo.zteSystemAccountInfo);
                    if (accountInfo.zteSystemAccountInfo == null) {
                        handlerCallBacSuccessFuse(oAuthCallBack, null);
                        return;
                    }
                    OAuthResponseFuse oAuthResponseFuse = new OAuthResponseFuse();
                    oAuthResponseFuse.zteSystemAccountInfo = accountInfo.zteSystemAccountInfo;
                    handlerCallBacSuccessFuse(oAuthCallBack, oAuthResponseFuse);
                }

                @Override
                public void onException(int code, String msg) {
                    OAuthError error = new OAuthError("" + code, msg);
                    SDKLogUtils.d("getSystemAccountInfoNotBind onComplete onException:" + error);
                    handlerCallBacErrorFuse(oAuthCallBack, error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous exception from getSystemAccountInfoNotBind is reported with the
            // exception's own message.
            handlerCallBacErrorFuse(oAuthCallBack, new OAuthError("json exception", e.getMessage()));
        }
    }

    @Override
    public void appWebSynlogin(final String webUrl, final WebSynLoginCallBack callBack, final Activity activity) {
        // Replaces any existing handler before the support check, even when that check then fails.
        mServiceHandler = new ServiceRequestHandler(activity.getApplicationContext());
        final boolean isSupport = PackageUtils.isNubiaSupportWebSynLogin(activity);
        if (!isSupport) {
            // This early error is delivered directly on the calling thread; later results go
            // through runOnUiThread.
            callBack.onError("app no support");
            return;
        }
        ServiceAsyncRequest request = new ServiceAsyncRequest() {
            @Override
            public void processRequest(IBinderService service) {
                String synUrl = "";
                String errerMg = "";
                try {
                    SDKLogUtils.d("webUrl", webUrl);
                    IOAuthAccountService accountService = IOAuthAccountService.Stub
                            .asInterface(service.queryBinder(0));
                    Bundle inBundle = new Bundle();
                    inBundle.putString("web_url", webUrl);
                    Bundle outBundle = new Bundle();
                    accountService.appWebSynlogin(inBundle, outBundle);
                    // The service writes syn_url, and the error entry is read only when syn_url is
                    // empty.
                    synUrl = outBundle.getString("syn_url", "");
                    if(TextUtils.isEmpty(synUrl)){
                        errerMg = outBundle.getString("error", "");
                    }
                    SDKLogUtils.d("synUrl", synUrl);
                    SDKLogUtils.d("errerMg", errerMg);
                    activity.runOnUiThread(new WebSynLoginRunable(callBack, synUrl,errerMg));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is reported with the fixed message "exception" and an empty
                    // URL.
                    activity.runOnUiThread(new WebSynLoginRunable(callBack, "", "exception"));
                }
            }
        };
        mServiceHandler.sendRequest(request);
    }

    /**
     * Decides by mSynUrl alone. An empty URL calls onError with the stored message, which may
     * itself be empty; otherwise onSuccess receives the URL.
     */
    public class WebSynLoginRunable implements Runnable {
        public WebSynLoginCallBack mCallBack;
        public String mSynUrl;
        public String mErrerMsg;

        public WebSynLoginRunable(WebSynLoginCallBack callBack, String synUrl, String errerMsg) {
            this.mSynUrl = synUrl;
            this.mErrerMsg = errerMsg;
            this.mCallBack = callBack;
        }

        @Override
        public void run() {
            if(TextUtils.isEmpty(mSynUrl)){
                mCallBack.onError(mErrerMsg);
            }else{
                mCallBack.onSuccess(mSynUrl);
            }
        }
    }

    /**
     * 跳转到认证界面
     */
    @Override
    public void jumptoCertificationActivity(Activity context)
            throws CetificationLackingException {
        // Starts the account app's certification activity with request code 10001, so its result
        // arrives in the given activity's onActivityResult under that code. Any failure to start
        // it, such as ActivityNotFoundException, is rethrown as CetificationLackingException.
        Intent intent = new Intent();
        intent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.details.certification.CertificationActivity");
        intent.setAction("cn.dradaria.account.CERTIFICATION_ACTION");
        try {
            context.startActivityForResult(intent, 10001);
        } catch (Exception e) {
            throw new CetificationLackingException();
        }
    }
}
