/*
 * Entry point of the account SDK: a lazily built singleton that turns each server call into an
 * HttpAsyncRequest, hands it to one HttpRequestHandler and reports the outcome through a
 * NetResponseListener, while screen, system-account and ROM queries are passed on to
 * AccountSimpleClient or ZteAccountClient. One of the get overloads must run first, because it
 * stores the appid, calls HttpApis.init with the keys and a device-info map, sets the unique-id
 * header and the log flag, and only then publishes the instance. Nearly every request method
 * follows the same three steps: invalid arguments throw IllegalArgumentException at once, a
 * request the handler accepts is answered later through the listener, and a refused request is
 * answered immediately with error code -1. The Fuse methods either ask the server which channel
 * owns an account and then chain to the matching login or SMS call, or pick a client by the static
 * mAccountFromRom value that the constructor sets.
 */
package cn.dradaria.accountsdk.fullclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.dradaria.accountsdk.aidl.IAppWebSynLoginListener;
import cn.dradaria.accountsdk.aidl.ICheckPasswordListener;
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetThirdBindInfoListener;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.common.CetificationLackingException;
import cn.dradaria.accountsdk.common.PhoneInfo;
import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.common.SDKUtils;
import cn.dradaria.accountsdk.http.HeaderConstants;
import cn.dradaria.accountsdk.http.HttpAsyncRequest;
import cn.dradaria.accountsdk.http.HttpRequestHandler;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.ArrayResponse;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.accountsdk.http.model.FetchSmsFuseResponse;
import cn.dradaria.accountsdk.http.model.ImageCodeResponse;
import cn.dradaria.accountsdk.http.model.SignResponse;
import cn.dradaria.accountsdk.http.model.ValueResponse;
import cn.dradaria.accountsdk.http.model.ZteLoginResponse;
import cn.dradaria.accountsdk.http.util.HttpApis;
import cn.dradaria.accountsdk.http.util.HttpRequestorParams;
import cn.dradaria.accountsdk.http.util.NetErrorCode;
import cn.dradaria.accountsdk.service.ServiceErrorCode;
import cn.dradaria.accountsdk.simpleclient.AccountSimpleClient;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no per-call state: every public request method builds a fresh anonymous HttpAsyncRequest
 * that captures its final arguments, so several calls can be in flight at once and each listener
 * receives only the answer to its own call.
 */
public class AccountFullClient {
    /**
     * Queue for the HttpAsyncRequest objects built below; when its sendRequest returns false, the
     * calling method answers the listener itself, on the caller's thread, with a response carrying
     * code -1.
     */
    public final HttpRequestHandler mHandler;
    /**
     * Target of the pass-through methods (screens, AIDL account queries, capability flags) and the
     * source of isNubiaRom and isZteRom, which the constructor uses to set mAccountFromRom.
     */
    public final AccountSimpleClient mSimpleClient;
    /**
     * Used by jumptoAccountDetailActivityZte and by the Fuse dispatchers when mAccountFromRom
     * equals ACCOUNT_FROM_ROM_ZTE.
     */
    public final ZteAccountClient mZteClient;


    /**
     * Package and activity class name that loginBySystemAccountOrOhterWays puts into an explicit
     * Intent; both must match the installed app exactly, or that method catches
     * ActivityNotFoundException.
     */
    public static final String NUBIA_ACCOUNT_PKGNAME = "cn.dradaria.accounts";
    public static final String NUBIA_ACCOUNT_SELECT_LOGIN_ACTIVITY = "cn.dradaria.accounts.login.SelectLoginActivity";
    /**
     * Request code handed to startActivityForResult in loginBySystemAccountOrOhterWays; the
     * calling Activity compares it in onActivityResult to recognise the result of the
     * login-selection screen.
     */
    public static final int REQUEST_SELECT_LOGIN = 10001;
    /**
     * Volatile so that a thread passing the unsynchronised null check in get sees a fully built
     * instance, not one whose fields are still being written; release sets it back to null.
     */
    public volatile static AccountFullClient mInstance = null;
    /**
     * One shared object handed to every CommonResponse listener whose request the handler refuses;
     * since all such listeners receive the same instance, none of them should modify it.
     */
    public final static CommonResponse RESPONSE_NO_NET_ERROR = new CommonResponse(-1,
            NetErrorCode.getErrMsg(-1));
    /**
     * Counterpart of RESPONSE_NO_NET_ERROR for the ZteLoginResponse listeners of
     * fetchSigninSmsCodeZte, loginZteBySmsCode and loginZteByPswd; it is likewise one shared
     * instance.
     */
    public final static ZteLoginResponse ZTE_RESPONSE_NO_NET_ERROR = new ZteLoginResponse(
            -1, NetErrorCode.getErrMsg(-1));

    /**
     * Written by get from the appid of the call that builds the singleton; it keeps that value
     * after release and is overwritten only when a later get builds a new instance.
     */
    public static String mAppid = "";
    public static final int ACCOUNT_FROM_ROM_NUBIA = 0;
    public static final int ACCOUNT_FROM_ROM_ZTE = 1;
    /**
     * Static and shared by all instances; the constructor writes it, and the Fuse dispatch methods
     * read it to choose between mSimpleClient and mZteClient. A value other than 0 or 1 would make
     * those dispatchers do nothing.
     */
    public static int mAccountFromRom = ACCOUNT_FROM_ROM_NUBIA;

    /**
     * Returns the singleton, building it on the first call; later calls return the existing
     * instance and ignore every argument except for the validation below, so a different appid or
     * key has no effect until release is called.
     */
    public static AccountFullClient get(Context context, String appid, String mKey, HttpRequestorParams httpRequestorParams, int category, boolean needLogSwitch, String url) {
        // The check runs on every call, even when the instance already exists, so a caller always
        // gets NullPointerException for a null context or an empty appid or key.
        if (null == context || TextUtils.isEmpty(appid) || TextUtils.isEmpty(mKey)) {
            throw new NullPointerException("Params can not be null!");
        }
        // Double-checked locking: the outer check avoids taking the class lock once the instance
        // exists, and the inner check stops two threads that both saw null from building two
        // clients.
        if (null == mInstance) {
            synchronized (AccountFullClient.class) {
                if (null == mInstance) {
                    // mAppid is set before the constructor runs, so anything the constructor
                    // reaches can already see the new appid.
                    mAppid = appid;
                    // The application context is kept instead of the caller's context, so an
                    // Activity passed in is not held for the life of the singleton.
                    AccountFullClient instance = new AccountFullClient(context.getApplicationContext());
                    // Configures the HTTP layer with the credentials and the map from
                    // initDeviceInfo; it must finish before any request method runs, because the
                    // anonymous requests call HttpApis directly.
                    HttpApis.init(appid, mKey, httpRequestorParams, initDeviceInfo(context), category, url);
                    HeaderConstants.setUniqueId(PhoneInfo.getUniqueId(context));
                    SDKLogUtils.setLogFlag(needLogSwitch);
                    // Publishing happens last, so other threads reading the volatile field never
                    // see an instance whose HttpApis setup, unique-id header or log flag is still
                    // missing.
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Same flow as the first get, but also stores zteAppid in SDKConfiguration before construction
     * and passes it to HttpApis.init; zteAppid is stored as given, without the emptiness check
     * applied to nubiaAppid and mKey.
     */
    public static AccountFullClient get(Context context, String nubiaAppid, String mKey,String zteAppid, HttpRequestorParams httpRequestorParams, int category, boolean needLogSwitch, String url) {
        if (null == context || TextUtils.isEmpty(nubiaAppid) || TextUtils.isEmpty(mKey)) {
            throw new NullPointerException("Params can not be null!");
        }
        if (null == mInstance) {
            synchronized (AccountFullClient.class) {
                if (null == mInstance) {
                    mAppid = nubiaAppid;
                    SDKConfiguration.mZteAppid = zteAppid;
                    AccountFullClient instance = new AccountFullClient(context.getApplicationContext());
                    HttpApis.init(nubiaAppid, mKey, zteAppid, httpRequestorParams, initDeviceInfo(context), category, url);
                    HeaderConstants.setUniqueId(PhoneInfo.getUniqueId(context));
                    SDKLogUtils.setLogFlag(needLogSwitch);
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Fullest variant: also forwards zteKey to HttpApis.init. Like the other overloads it builds
     * nothing if an instance already exists, so its extra arguments only count on the first call
     * after start-up or after release.
     */
    public static AccountFullClient get(Context context, String nubiaAppid, String mKey, String zteAppid, String zteKey, HttpRequestorParams httpRequestorParams, int category, boolean needLogSwitch, String url) {
        if (null == context || TextUtils.isEmpty(nubiaAppid) || TextUtils.isEmpty(mKey)) {
            throw new NullPointerException("Params can not be null!");
        }
        if (null == mInstance) {
            synchronized (AccountFullClient.class) {
                if (null == mInstance) {
                    mAppid = nubiaAppid;
                    SDKConfiguration.mZteAppid = zteAppid;
                    AccountFullClient instance = new AccountFullClient(context.getApplicationContext());
                    HttpApis.init(nubiaAppid, mKey, zteAppid, zteKey, httpRequestorParams, initDeviceInfo(context), category, url);
                    HeaderConstants.setUniqueId(PhoneInfo.getUniqueId(context));
                    SDKLogUtils.setLogFlag(needLogSwitch);
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates the request handler and obtains the two clients from their own get methods, then
     * records which account system the device ROM provides; get passes the application context
     * here.
     */
    public AccountFullClient(Context context) {
        mHandler = new HttpRequestHandler(context);
        mSimpleClient = AccountSimpleClient.get(context);
        mZteClient = ZteAccountClient.get(context);

        // The ROM check is ordered: isNubiaRom is asked first and wins if true, and isZteRom is
        // consulted only when it is false.
        boolean isNubiaRom = isNubiaRom();
        if(isNubiaRom){
            mAccountFromRom = ACCOUNT_FROM_ROM_NUBIA;
        }else{
            boolean isZteRom = isZteRom();
            // When neither check is true, mAccountFromRom keeps its previous value, which is
            // ACCOUNT_FROM_ROM_NUBIA unless an earlier instance set it to ACCOUNT_FROM_ROM_ZTE.
            if(isZteRom){
                mAccountFromRom = ACCOUNT_FROM_ROM_ZTE;
            }
        }
    }

    /**
     * Drops the singleton so the next get builds a new one and runs HttpApis.init again; static
     * fields such as mAppid and mAccountFromRom keep their values until that happens.
     */
    public static void release() {
        if (null != mInstance) {
            mInstance = null;
        }
    }

    /**
     * Builds the device parameters passed to HttpApis.init: the device id, the version name of the
     * host app's own package, and the default locale.
     */
    public static Map<String, String> initDeviceInfo(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("unique_id", PhoneInfo.getDeviceId(context));
        params.put("apk_version", SDKUtils.getVersionName(context, context.getPackageName()));
        Locale locale = Locale.getDefault();
        // Language and country are joined with an underscore: a default Locale of zh and CN gives
        // "zh_CN", while a locale with no country, such as plain en, gives "en_".
        params.put("lang", locale.getLanguage() + "_" + locale.getCountry());
        return params;
    }

    /**
     * Fetching SMS authentication Code
     * 
     * @param phone
     *            Mobile number
     * @param listener
     *            net result receiver
     */
    public void fetchSmsCode(final String phone, final int type, NetResponseListener<CommonResponse> listener) {
        // The listener and phone are required; throwException always throws
        // IllegalArgumentException, so bad input fails on the caller's thread and the listener is
        // never called.
        if (null == listener || TextUtils.isEmpty(phone)) {
            throwException();
            return;
        }
        // The request keeps the listener, and processRequest supplies the HttpApis call whose
        // response is meant for it; the final parameters are captured here, which is why they are
        // declared final.
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchSmsCode(phone, type);
            }
        };

        // When the handler refuses the request, the listener is answered directly, before this
        // method returns, with the shared code -1 response instead of a server answer.
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * verify the sms code
     *
     * @param token
     *            Mobile number
     * @param code
     *            sms code
     * @param listener
     *            net result receiver
     */
    public void checkAuthCode(final String token, final int type, final String code, NetResponseListener<CommonResponse> listener) {
        // Requires token and code; note that HttpApis.checkAuthCode takes (token, code, type)
        // while this method takes (token, type, code), so the order is swapped when forwarding.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(code)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkAuthCode(token, code, type);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Keyed by phone number instead of token, and forwards in the same (phone, type, code) order
     * it receives, unlike checkAuthCode above.
     */
    public void smsCodeCheck(final String phone, final int type, final String code, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.smsCodeCheck(phone, type, code);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Fetching user by account name
     * 
     * @param userName
     *            User account name
     * @param listener
     *            Net result receiver
     */

    public void isAccountExis(final String userName, NetResponseListener<CommonResponse> listener) {
        // Only userName and the listener are checked; the server's answer about whether the
        // account exists comes back inside the CommonResponse.
        if (null == listener || TextUtils.isEmpty(userName)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.isAccountExis(userName);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * User Login or Register
     *
     * @param userName
     *            User account name
     * @param password
     *            User password
     * @param listener
     *            Net result receiver
     */
    public void loginOrCheckAccount(final String userName, final String password, NetResponseListener<CommonResponse> listener) {
        // Password login against the server; on success loginOrCheckAccountFuse reads the
        // "unique_code" entry from this response.
        if (null == listener || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.loginOrCheckAccount(userName, password);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }
    /**
     * User Login or Register
     *
     * @param userName
     *            User account name
     * @param password
     *            User password
     * @param listener
     *            Net result receiver
     */
    public void loginOrCheckAccountFuse(final String userName, final String password, final NetResponseListener<SignResponse> listener) {
        // Password login that first learns which channel owns the account: channel 2 runs
        // loginZteByPswd and then loginBindSignIn, any other channel runs loginOrCheckAccount, and
        // every outcome is reported as one SignResponse. The listener is final because the nested
        // callbacks use it.
        if (null == listener || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            throwException();
            return;
        }

        SDKLogUtils.d("loginOrCheckAccountFuse:");
        // The channel lookup is asynchronous; everything below runs only when its response
        // arrives, and a refused lookup arrives here at once as RESPONSE_NO_NET_ERROR with code
        // -1.
        checkAccountChannel(userName, new NetResponseListener<CommonResponse>() {
            @Override
            public void onResult(CommonResponse response) {
                SDKLogUtils.d("loginOrCheckAccountFuse checkAccountChannel result:"+response);
                int errorCode = response.getErrorCode();
                // Only a zero error code counts as success; any other code is copied with its
                // message into the SignResponse in the else branch at the end.
                if (errorCode == 0) {
                    // The server's "channel" entry is read as an Integer and unboxed; 2 selects
                    // the channel-2 login, and every other value, such as 0 or 1, falls through to
                    // the password login in the else branch.
                    int channel = (Integer) response.get("channel");
                    SDKLogUtils.d("loginOrCheckAccountFuse checkAccountChannel channel:"+channel);
                    if (channel == 2) {// zte
                        // userName and password are already known to be non-empty, so this nested
                        // call passes loginZteByPswd's own check and does not throw inside the
                        // callback.
                        loginZteByPswd(userName, password, new NetResponseListener<ZteLoginResponse>() {
                            @Override
                            public void onResult(ZteLoginResponse result) {
                                SDKLogUtils.d("loginOrCheckAccountFuse loginZteByPswd result:"+result);
                                int errorCode = result.getErrorCode();
                                if (errorCode == 0) {
                                    // The token from the channel-2 login is the only input
                                    // loginBindSignIn needs; it is checked for emptiness here
                                    // because loginBindSignIn would throw IllegalArgumentException
                                    // on an empty token.
                                    String zteToken = (String) result.get("token");
                                    if (!TextUtils.isEmpty(zteToken)) {
                                        // Exchanges the channel-2 token for a sign-in result; for
                                        // example, a ValueResponse with code 0 and value "u1"
                                        // becomes SignResponse(0, message) with unique code "u1".
                                        loginBindSignIn(zteToken, new NetResponseListener<ValueResponse>() {
                                            @Override
                                            public void onResult(ValueResponse result3) {
                                                SignResponse mResponse = new SignResponse(result3.getErrorCode(), result3.getErrorMessage());
                                                // The unique code is copied only on success, so on
                                                // failure the SignResponse carries just the error
                                                // code and message.
                                                if (result3.getErrorCode() == 0) {
                                                    mResponse.setUniqueCode(result3.getValue());
                                                }
                                                listener.onResult(mResponse);
                                            }
                                        });
                                    } else {
                                        // A successful login without a token is reported with the
                                        // fixed code -2 and its message from NetErrorCode, so the
                                        // caller never receives success without a unique code.
                                        SignResponse mResponse = new SignResponse(-2, NetErrorCode.getErrMsg(-2));
                                        listener.onResult(mResponse);
                                    }
                                } else {
                                    // A failed channel-2 login, including the shared code -1
                                    // response when that request is refused, is passed on with its
                                    // own code and message.
                                    SignResponse mResponse = new SignResponse(result.getErrorCode(), result.getErrorMessage());
                                    listener.onResult(mResponse);
                                }
                            }
                        });
                    } else {//nubia
                        // Any channel other than 2 uses the plain password login, whose
                        // "unique_code" entry becomes the SignResponse unique code on success.
                        loginOrCheckAccount(userName, password, new NetResponseListener<CommonResponse>() {
                            @Override
                            public void onResult(CommonResponse commonResponse) {
                                SignResponse mResponse = new SignResponse(commonResponse.getErrorCode(), commonResponse.getErrorMessage());
                                if (commonResponse.getErrorCode() == 0) {
                                    mResponse.setUniqueCode((String) commonResponse.get("unique_code"));
                                }
                                listener.onResult(mResponse);
                            }
                        });
                    }
                } else {
                    // A failed channel lookup ends the chain here, so no login request is sent.
                    listener.onResult(new SignResponse(errorCode, response.getErrorMessage()));
                }
            }
        });

    }

    /**
     * third Account Login
     *
     * @param thirdNickName
     * @param avatar
     * @param unionId
     * @param accessToken
     * @param listener
     *            Net result receiver
     */
    public void thirdAccountLogin(final String thirdNickName, final String avatar, final String unionId, final String wxOpenId, final String accessToken, final int thirdType, NetResponseListener<CommonResponse> listener) {
        // thirdType must be 0, 1 or 2; for example, 3 or -1 throws. nickname, avatar and wxOpenId
        // are passed through without checks and may be empty or null.
        if (null == listener || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken)
                || thirdType<0 || thirdType >2) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.thirdAccountLogin(thirdNickName, avatar, unionId, wxOpenId, accessToken, thirdType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 第三方登录后绑定已存在的手机号
     *
     * @param thirdNickName 第三方昵称
     * @param avatar 第三方头像url
     * @param unionId 第三方账号unionId
     * @param wxOpenId 第三方微信账号
     * @param accessToken 第三方accessToken
     * @param phoneNumber 手机号
     * @param verifyCode 验证码
     * @param thirdType 类型
     * @param listener
     *            Net result receiver
     */
    public void thirdAccountloginByBindMobile(final String phoneNumber, final String verifyCode,final String thirdNickName, final String avatar, final String unionId, final String wxOpenId, final String accessToken, final int thirdType, final String activeCode,NetResponseListener<CommonResponse> listener) {
        // The arguments are validated and forwarded in the method's own order, which differs from
        // the order in the comment above; phoneNumber, verifyCode, unionId, accessToken and
        // activeCode are required, and thirdType must lie in 0 to 2.
        if (null == listener || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)
                || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken)
                || thirdType<0 || thirdType >2|| TextUtils.isEmpty(activeCode)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.thirdAccountloginByBindMobile(phoneNumber, verifyCode,thirdNickName, avatar, unionId, wxOpenId , accessToken, thirdType, activeCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Get realname identity info
     *
     * @param token
     *            login token
     * @param listener
     *            result listener
     */
    public void getRealIdentity(final String token, NetResponseListener<CommonResponse> listener) {
        // Only the token is required; the identity details come back inside the CommonResponse.
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.getRealIdentity(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Certification
     *
     * @param token
     *            login token
     * @param realName
     *            read name
     * @param identity
     *            identity info
     * @param listener
     *            Result listener
     */
    public void userCertification(final String token, final String realName, final String identity, NetResponseListener<CommonResponse> listener) {
        // token, realName and identity must all be non-empty before anything is sent.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(realName) || TextUtils.isEmpty(identity)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Forwards the fixed value 1 and a null app id; userCertificationWithAppId is the
                // same call with a caller-chosen app id.
                return HttpApis.userCertification(token, realName, identity, 1, null);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Same checks as userCertification; appId itself is not checked, so null or empty is forwarded
     * as given.
     */
    public void userCertificationWithAppId(final String token, final String realName, final String identity,  final String appId,NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(realName) || TextUtils.isEmpty(identity)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.userCertification(token, realName, identity, 1,appId);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * Reset password
     * 
     * @param phone
     * @param pwd
     * @param authCode
     * @param listener
     */
    public void resetPassword(final String phone, final String pwd, final String authCode, NetResponseListener<CommonResponse> listener) {
        // Only the listener is checked; phone, pwd and authCode go to HttpApis unvalidated, so
        // empty or null values reach the request as they are.
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.resetPassword(phone, pwd, authCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * phone and code are required, while password is forwarded unchecked.
     */
    public void authPasswordReset(final String phone, final String code, final String password, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.authPasswordReset(phone, code, password);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Modify E-mail address
     * 
     * @param oldEmail
     * @param token
     * @param verifycode
     * @param safeEmailCaptcha
     * @param listener
     */
    public void sendEmailToModifyEmailAddress(final String oldEmail, final String token, final String verifycode,final String safeEmailCaptcha, NetResponseListener<CommonResponse> listener) {
        // Only the token is required; oldEmail, verifycode and safeEmailCaptcha are forwarded as
        // given.
        if (null == listener || TextUtils.isEmpty(token))  {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToModifyEmailAddress(oldEmail,token, verifycode, safeEmailCaptcha);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 安全邮箱再次发送验证码
     *
     * @param oldEmail
     * @param token
     * @param verifycode
     * @param listener
     */
    public void sendEmailToModifyEmailAddressAgain(final String oldEmail, final String token, final String verifycode, NetResponseListener<CommonResponse> listener) {
        // Resend variant of sendEmailToModifyEmailAddress without the safeEmailCaptcha argument;
        // again only the token is checked.
        if (null == listener || TextUtils.isEmpty(token))  {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToModifyEmailAddressAgain(oldEmail,token, verifycode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * Modify password
     * 
     * @param token
     * @param oldPwd
     * @param newPwd
     * @param listener
     */
    public void changeAccountPassword(final String token, final String oldPwd, final String newPwd, NetResponseListener<CommonResponse> listener) {
        // The token and both passwords must be non-empty.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.changeAccountPassword(token, oldPwd, newPwd);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Change user info
     * 
     * @param token
     * @param newValue
     * @param type
     * @param listener
     */
    public void changeUserInfo(final String token, final String newValue, final int type, NetResponseListener<CommonResponse> listener) {
        // newValue may be empty but not null, so an empty string can be sent as the new value.
        if (null == listener || TextUtils.isEmpty(token) || (null == newValue))  {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // The int type is sent as text, so a type of 5 is forwarded as "5".
                return HttpApis.changeUserInfo(token, newValue, String.valueOf(type));
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Change avatar
     * 
     * @param token
     * @param avatar
     * @param listener
     */
    public void changeUserAvatar(final String token, final File avatar, NetResponseListener<CommonResponse> listener) {
        // Only null is rejected for avatar; unlike changeAvatarByAccessToken, a path that does not
        // exist on disk is still passed to HttpApis.
        if (null == listener || TextUtils.isEmpty(token) || (null == avatar)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.changeUserAvatar(token, avatar);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Biding third user count
     * 
     * @param thirdNickName
     * @param avatar
     * @param unionId
     * @param accessToken
     * @param userName
     * @param password
     * @param listener
     */
    public void loginAndBindToExistAccount(final String thirdNickName, final String avatar, final String unionId,
            final String accessToken, final String wxOpenId, final String userName, final String password,
            final int thirdType, NetResponseListener<CommonResponse> listener) {
        // userName, password, unionId and accessToken are required and thirdType must be 0 to 2;
        // thirdNickName, avatar and wxOpenId may be empty.
        if (null == listener || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken) || thirdType<0 || thirdType >2 ) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.loginAndBindToExistAccount(thirdNickName, avatar, unionId, accessToken, wxOpenId,
                        userName, password, thirdType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void sendEmailToBindThirdAccount(final String email, final String avatar, final String password,
            final String captcha, final String thirdNickName, final String unionId, final String wxOpenId,
            final String accessToken, final int thirdType, NetResponseListener<CommonResponse> listener) {
        // Besides the third-account data, email, password and captcha are required; thirdType must
        // be 0 to 2.
        if (null == listener || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken) || thirdType<0 || thirdType >2
                || TextUtils.isEmpty(captcha)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToBindThirdAccount(email, avatar, password, captcha, thirdNickName,
                        unionId, wxOpenId, accessToken, thirdType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void sendEmailToBindThirdAccountAgain(final String email, final String avatar, final String thirdNickName,
            final String unionId, final String wxOpenId, final String accessToken, final int thirdType,
            NetResponseListener<CommonResponse> listener) {
        // Resend variant of sendEmailToBindThirdAccount: it needs no password or captcha, only
        // email, unionId, accessToken and a thirdType of 0 to 2.
        if (null == listener || TextUtils.isEmpty(email) || TextUtils.isEmpty(unionId)
                || TextUtils.isEmpty(accessToken) || thirdType<0 || thirdType >2) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToBindThirdAccountAgain(email, avatar, thirdNickName, unionId, wxOpenId,
                        accessToken, thirdType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void checkIsEmailActiveToBindThirdAccount(final String email, final String password,
            NetResponseListener<CommonResponse> listener) {
        // Both email and password are required; the answer inside the CommonResponse comes from
        // the server.
        if (null == listener || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkIsEmailActiveToBindThirdAccount(email, password);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * upload unbindThirdAccontWhenLoggedIn account info
     *
     * @param token
     * @param thirdType
     * @param listener
     */
    public void unbindThirdAccontWhenLoggedIn(final String token, final int thirdType,
                                              NetResponseListener<CommonResponse> listener) {
        // thirdType must be 0, 1 or 2, the same range used by the other third-account methods
        // above.
        if (null == listener || TextUtils.isEmpty(token) || thirdType < 0 || thirdType> 2) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.unbindThirdAccontWhenLoggedIn(token, thirdType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void bindThirdAccontWhenLoggedIn(final String thirdNickName, final String avatar, final String unionId,
            final String accessToken, final String wxOpenId, final String token, final int thirdType,
            NetResponseListener<CommonResponse> listener) {
        // Same range rule as unbindThirdAccontWhenLoggedIn; unionId and accessToken are also
        // required, and the arguments are forwarded in the order they arrive.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(unionId)
                || TextUtils.isEmpty(accessToken) || thirdType < 0 || thirdType> 2) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.bindThirdAccontWhenLoggedIn(thirdNickName, avatar, unionId, accessToken, wxOpenId,
                        token, thirdType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }
    /**
     * upload user account info
     *
     * @param token
     * @param nickName
     * @param sex
     * @param listener
     */
    public void changeInfoByAccessToken(final String token, final String nickName, final int sex,
            NetResponseListener<CommonResponse> listener) {
        // Forwards to HttpApis.updateUserProfile; nickName must be non-empty, while sex is passed
        // as given without a range check.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(nickName)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.updateUserProfile(token, nickName, sex);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * upload user account password
     *
     * @param token
     * @param oldPwd
     * @param newPwd
     * @param authCode
     * @param listener
     */
    public void changePasswordByAccessToken(final String token, final String oldPwd, final String newPwd,
           final String authCode, NetResponseListener<CommonResponse> listener) {
        // Only the token is checked; oldPwd, newPwd and authCode are forwarded as given to
        // HttpApis.updateUserPassword.
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.updateUserPassword(token, oldPwd, newPwd, authCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * upload user account avatar
     *
     * @param token
     * @param avatar
     * @param listener
     */
    public void changeAvatarByAccessToken(final String token, final File avatar,
            NetResponseListener<CommonResponse> listener) {
        // Unlike changeUserAvatar, the file must also exist at call time, otherwise the call
        // throws before any request is built.
        if (null == listener || TextUtils.isEmpty(token) || avatar == null || !avatar.exists()) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.updateUserAvatar(token, avatar);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * get user information by token
     *
     * @param token
     * @param listener
     */
    public void getInfoByAccessToken(final String token, NetResponseListener<CommonResponse> listener) {
        // Forwards to HttpApis.getUserInfo; only the token is required.
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.getUserInfo(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 应用网页自动单点登录
     * @param token
     * @param visitUrl
     * @param listener
     */
    public void appWebSynlogin(final String token, final String visitUrl, NetResponseListener<CommonResponse> listener){
        // Server-side variant that needs the target URL; the overload taking an
        // IAppWebSynLoginListener goes through mSimpleClient instead.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(visitUrl))  {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.appWebSynlogin(token, visitUrl);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * Asks the server which channel an account belongs to; the two Fuse methods read the "channel"
     * entry of a successful response, so an empty account throws here even when the caller is a
     * Fuse method.
     */
    public void checkAccountChannel(final String account, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.CheckAccountChannle(account);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * get third accounts bind relation
     *
     * @param token
     * @param listener
     */
    public void getThirdAccountBindRelation(final String token, final NetResponseListener<CommonResponse> listener) {
        // Only the token is required; the listener is declared final although no inner callback
        // uses it.
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetThirdAccountBindRelation(token);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 注册的时候获取验证码
     * @param count 手机号码
     * @param listener
     */
    public void fetchRegisterSmsCode(final String count,NetResponseListener<CommonResponse> listener) {
        // Only the listener is checked; the phone number in count is forwarded as given, even when
        // empty.
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchRegisterSmsCode(count);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 校验注册验证码
     * @param count
     * @param activeCode
     * @param listener
     */
    public void checkRegisterSmsCode(final String count, final String activeCode,NetResponseListener<CommonResponse> listener) {
        // Neither count nor activeCode is checked before forwarding.
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkRegisterSmsCode(count, activeCode);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 手机注册接口
     * @param phoneNumber
     * @param password
     * @param activeCode
     * @param listener
     */
    public void createPhoneAccount(final String phoneNumber, final String password, final String activeCode,NetResponseListener<CommonResponse> listener) {
        // Only the listener is checked; phoneNumber, password and activeCode reach HttpApis as
        // given.
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.createPhoneAccount(phoneNumber, password, activeCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 获取云空间信息
     * @param listener
     * @throws RemoteException
     */
    public void getCloudSpace(IGetAccountInfoListener listener) throws RemoteException {
        // Pass-through to mSimpleClient; the listener is an AIDL callback rather than a
        // NetResponseListener, and RemoteException reaches the caller.
        mSimpleClient.getCloudSpace(listener);
    }


    /**
     * AIDL overload of appWebSynlogin with no URL; it does not use mHandler and is answered
     * through the AIDL listener.
     */
    public void appWebSynlogin(String token, IAppWebSynLoginListener listener) throws RemoteException {
        mSimpleClient.appWebSynlogin(token, listener);
    }

    /**
     * user verify by email
     * @param listener
     */
    public void userVerifyByEmail(final String token, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Sends the fixed second argument 0, while the mobile variants below send 1.
                return HttpApis.userVerifyByEmail(token, 0);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 安全邮箱验证第二次发送
     * @param listener
     */
    public void userVerifyByEmailAgain(final String token, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Resend variant that passes the same fixed 0 as userVerifyByEmail.
                return HttpApis.userVerifyByEmailAgain(token, 0);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * user verify by mobile number
     * @param listener
     */
    public void userVerifyByMobile(final String token, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Sends the fixed second argument 1, the counterpart of the 0 used by the email
                // variants.
                return HttpApis.userVerifyByMobile(token, 1);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }
    /**
     * 手机验证第二次发送
     * @param listener
     */
    public void userVerifyByMobileAgain(final String token, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Resend variant using the same fixed 1 as userVerifyByMobile.
                return HttpApis.userVerifyByMobileAgain(token, 1);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 查询验证邮箱是否已激活
     *
     * @param token
     * @param listener
     */
    public void checkVerifyEmailIsActive(final String token, NetResponseListener<CommonResponse> listener) {
        // Only the token is required; the activation state comes back inside the CommonResponse.
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkVerifyEmailIsActive(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 查询验证邮箱是否在激活状态
     * @param token
     * @param listener
     */
    public void checkModifyEmailIsActive(final String token, NetResponseListener<CommonResponse> listener) {
        // Same shape as checkVerifyEmailIsActive, but forwards to
        // HttpApis.checkModifyEmailIsActive.
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkModifyEmailIsActive(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * 修改手机时发送短信验证码
     * @param token
     * @param mobile 手机号
     * @param code 验证码
     * @param listener
     */
    public void sendSmsCodeToModifyPhone(final String token,final String mobile,final String code, NetResponseListener<CommonResponse> listener) {
        // token, mobile and code must all be non-empty before the SMS request is built.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendSmsCodeToModifyPhone(token, mobile, code);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     *修改手机号码
     * @param token
     * @param mobile 需要验证的手机号
     * @param code 验证码
     * @param activeCode 激活码
     * @param listener
     */
    public void modifyMobile(final String token, final String mobile, final String code,final String activeCode, NetResponseListener<CommonResponse> listener) {
        // activeCode is forwarded without a check, while token, mobile and code must be non-empty.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyMobile(token, mobile, code, activeCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Unlike modifyMobile, this call needs no code, but activeCode is required.
     */
    public void modifyMobileSupplement(final String token, final String mobile, final String activeCode, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(activeCode)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyMobileSupplement(token, mobile, activeCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 查询补充邮箱是否已激活
     *
     * @param mobile 邮箱
     * @param token
     * @param listener
     */
    public void checkSupplementEmailIsActive(final String mobile, final String token,  NetResponseListener<CommonResponse> listener) {
        // Only mobile is checked, and the token may be empty; the first argument is forwarded
        // first, before the token.
        if (null == listener || TextUtils.isEmpty(mobile)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkSupplementEmailIsActive(mobile, token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * 补充安全邮箱
     *
     * @param email 邮箱
     * @param token
     * @param listener
     */
    public void modifyEmailAddressSupplement(final String token, final String email, final String captcha, NetResponseListener<CommonResponse> listener) {
        // email, token and captcha are all required, and HttpApis receives them in the order
        // token, email, captcha.
        if (null == listener || TextUtils.isEmpty(email) || TextUtils.isEmpty(token) || TextUtils.isEmpty(captcha)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyEmailAddressSupplement(token, email, captcha);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * 补充邮箱第二次发送
     * {@link #modifyEmailAddressSupplement(String, String,String,NetResponseListener)}
     * @param listener
     */
    public void modifyEmailAddressSupplementAgain(final String token, final String email, NetResponseListener<CommonResponse> listener) {
        // Resend variant of modifyEmailAddressSupplement that needs no captcha.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(email)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyEmailAddressSupplementAgain(token, email);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * 跳转到校验密码的界面
     *
     */
    public void jumpToCheckPswdActivity(Activity activity) {
        // Pass-through methods from here on hand the call to mSimpleClient unchanged; this one
        // takes an Activity because the target opens a screen.
        mSimpleClient.jumpToCheckPswdActivity(activity);
    }
    

    /**
     * 获取设置界面的用户信息，包括头像，用户昵称等
     *
     * */
    public void getSettingAccountInfo(IGetSettingAccountInfoListener listener) throws RemoteException {
        // Pass-through AIDL query; callers can check isSupportGetSettingAccountInfo first, whose
        // answer also comes from mSimpleClient.
        mSimpleClient.getSettingAccountInfo(listener);
    }

    public boolean isSupportGetSettingAccountInfo() {
        return mSimpleClient.isSupportGetSettingAccountInfo();
    }

    /**
     * token失效时重新登录
     */
    public void reLoginWhenTokenInvalid(Activity activity) {
        // Used by reLoginWhenTokenInvalidFuse when mAccountFromRom is ACCOUNT_FROM_ROM_NUBIA.
        mSimpleClient.reLoginWhenTokenInvalid(activity);
    }

    /**
     * token失效的时候，调用此方法重新验证密码
     */
    public void checkPassword(String reLoginRequestId, ICheckPasswordListener listener) throws RemoteException {
        // Pass-through; reLoginRequestId and the AIDL listener are forwarded untouched and
        // RemoteException reaches the caller.
        mSimpleClient.checkPassword(reLoginRequestId, listener);
    }

    public boolean isVipDevice() {
        // The only method here that asks SDKUtils instead of a client object; it needs no instance
        // state.
        return SDKUtils.isVipDevice();
    }

    public boolean isNubiaRom() {
        // The constructor calls this while it is setting mAccountFromRom; mSimpleClient is
        // assigned before that, so this call can rely on it.
        return mSimpleClient.isNubiaRom();
    }

    public void jumptoAccountDetailActivity(Context context) {
        // jumptoAccountDetailActivityFuse uses this when mAccountFromRom is
        // ACCOUNT_FROM_ROM_NUBIA.
        mSimpleClient.jumptoAccountDetailActivity(context);
    }

    public boolean isSurportCertification() {
        return mSimpleClient.isSurportCertification();
    }

    /**
     * 跳转用户实名认证界面
     * @param activity
     * @throws CetificationLackingException
     */
    public void jumptoCertificationActivity(Activity activity) throws CetificationLackingException {
        // CetificationLackingException from mSimpleClient is not caught and reaches the caller.
        mSimpleClient.jumptoCertificationActivity(activity);
    }

    /**
     * 获取系统账号信息
     *
     * @param listener 回调接口
     */
    public void getSystemAccountInfo(IGetAccountInfoListener listener) throws RemoteException {
        // Plain AIDL pass-through; the Fuse variants below wrap the same call and filter out
        // accounts without a token.
        mSimpleClient.getSystemAccountInfo(listener);
    }

    public void getThirdBindInfo(IGetThirdBindInfoListener listener) throws RemoteException {
        mSimpleClient.getThirdBindInfo(listener);
    }

    public boolean isZteRom() {
        // Asked by the constructor only when isNubiaRom is false.
        return mSimpleClient.isZteRom();
    }

    public void loginOrRegister(Activity activity) {
        // Used by loginOrRegisterFuse when mAccountFromRom is ACCOUNT_FROM_ROM_NUBIA.
        mSimpleClient.loginOrRegister(activity);
    }
    /**
     * Common failure for bad arguments; it always throws, so in every caller the statement after
     * it never runs and the listener is not called.
     */
    private void throwException() {
        throw new IllegalArgumentException("Params error,please check it!");
    }

    /**
     * isGlobalSignOut is forwarded as given; only the token and the listener are checked.
     */
    public void userSignout(final String token, final boolean isGlobalSignOut, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {

            @Override
            public CommonResponse processRequest() {
                return HttpApis.userSignout(token, isGlobalSignOut);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void userPasswordSet(final String token, final String password,final String authCode,
                        NetResponseListener<CommonResponse> listener) {
        // token and authCode are required; password is forwarded unchecked and may be empty.
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(authCode)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.userPasswordSet(token,password,authCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * The ValueResponse methods build a fresh code -1 response on refusal, instead of a shared
     * constant, so each listener gets its own object.
     */
    public void userPasswordCheck(final String token, final String password, NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.userPasswordCheck(token,password);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * Only the token is required; the answer comes back as a ValueResponse, or as a fresh code -1
     * one when the request is refused.
     */
    public void userPasswordEmptyCheck(final String token, NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.userPasswordEmptyCheck(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * Returns the bind list as an ArrayResponse; on refusal the listener gets a new ArrayResponse
     * with code -1.
     */
    public void getSocialBindList(final String token, NetResponseListener<ArrayResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ArrayResponse> request = new HttpAsyncRequest<ArrayResponse>(listener) {
            @Override
            public ArrayResponse processRequest() {
                return HttpApis.getSocialBindList(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ArrayResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * All four strings are required; socialType is forwarded without the 0 to 2 range check the
     * thirdType methods apply.
     */
    public void socialBind(final String token, final String authCode, final String socialToken,final String socialOpenId, int socialType,
                           NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(authCode)
                || TextUtils.isEmpty(socialToken) || TextUtils.isEmpty(socialOpenId)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.socialBind(token,authCode,socialToken,socialOpenId,socialType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Only the token is required; authCode may be empty and socialType is forwarded as given.
     */
    public void socialUnbind(final String token, final String authCode, int socialType,
                             NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token) ) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.socialUnbind(token,authCode,socialType);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Only account is checked; password, code and scope go through as given, so the same call can
     * carry either a password or a code.
     */
    public void oauthSignin(final String account, final String password, final String code, final String scope,
                            NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSignin(account, password, code, scope);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * Only phone is checked; password, code and scope are forwarded unchecked.
     */
    public void oauthSignup(final String phone, final String password, final String code, final String scope,
                            NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(phone)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSignup(phone, password, code, scope);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * socialToken, socialOpenId and phone are required; socialType, password, code and scope are
     * forwarded unchecked.
     */
    public void oauthSocialBind(final String socialToken, final String socialOpenId, final int socialType,
                                final String phone, final String password, final String code, final String scope,
                                NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(socialOpenId) || TextUtils.isEmpty(socialToken)
                || TextUtils.isEmpty(phone)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialBind(socialToken, socialOpenId, socialType, phone, password, code, scope);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * Same checks as oauthSocialBind, but forwards to HttpApis.oauthSocialBindCreate.
     */
    public void oauthSocialBindCreate(final String socialToken, final String socialOpenId, final int socialType,
                                      final String phone, final String password, final String code, final String scope,
                                      NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(socialOpenId) || TextUtils.isEmpty(socialToken)
                || TextUtils.isEmpty(phone)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialBindCreate(socialToken, socialOpenId, socialType, phone, password, code, scope);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * Binds by username rather than phone; socialToken, socialOpenId and username must be
     * non-empty.
     */
    public void oauthSocialBindUpdate(final String socialToken, final String socialOpenId, final int socialType,
                                      final String username, final String password, final String scope,
                                      NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(socialOpenId) || TextUtils.isEmpty(socialToken)
                || TextUtils.isEmpty(username)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialBindUpdate(socialToken, socialOpenId, socialType, username, password, scope);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * Only the social token and open id are required; socialType and scope are forwarded as given.
     */
    public void oauthSocialSignin(final String socialToken, final String socialOpenId, final int socialType,
                                  final String scope, NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(socialOpenId) || TextUtils.isEmpty(socialToken)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialSignin(socialToken, socialOpenId, socialType, scope);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * email, password and safeEmailCaptcha must all be non-empty.
     */
    public void sendRegisterMail(final String email, final String password,final String safeEmailCaptcha,
                                NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)|| TextUtils.isEmpty(safeEmailCaptcha)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRegisterMail(email,password,safeEmailCaptcha);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Resend by token alone; the password and captcha are not needed again.
     */
    public void sendRegisterMailAgain(final String token,NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRegisterMailAgain(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Both token and stoken must be non-empty.
     */
    public void checkIsRegisterMailActive(final String token,final String stoken,NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token) || TextUtils.isEmpty(stoken)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkIsRegisterMailActive(token,stoken);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * account and safeEmailCaptcha are required; HttpApis receives a fixed empty string as its
     * middle argument.
     */
    public void sendRetrievePasswordMail(final String account,final String safeEmailCaptcha,
                                 NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(account) || TextUtils.isEmpty(safeEmailCaptcha)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRetrievePasswordMail(account,"",safeEmailCaptcha);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Resend by token alone, like sendRegisterMailAgain.
     */
    public void sendRetrievePasswordMailAgain(final String token,NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRetrievePasswordMailAgain(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Only the listener is checked; the phone number reaches HttpApis as given.
     * fetchSigninSmsCodeFuse calls this for channels other than 2.
     */
    public void fetchSigninSmsCode(final String phoneNumber,NetResponseListener<CommonResponse> listener) {
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchSigninSmsCode(phoneNumber);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Answered with ZteLoginResponse, and on refusal with the shared ZTE_RESPONSE_NO_NET_ERROR;
     * fetchSigninSmsCodeFuse calls it for channel 2.
     */
    public void fetchSigninSmsCodeZte(final String phoneNumber,NetResponseListener<ZteLoginResponse> listener) {
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<ZteLoginResponse> request = new HttpAsyncRequest<ZteLoginResponse>(listener) {
            @Override
            public ZteLoginResponse processRequest() {
                return HttpApis.sendSmsCodeZte(phoneNumber);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(ZTE_RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Requests a sign-in SMS on whichever channel owns the phone number and wraps the result in a
     * FetchSmsFuseResponse. phoneNumber is not checked here, but an empty value makes
     * checkAccountChannel throw IllegalArgumentException.
     */
    public void fetchSigninSmsCodeFuse(final String phoneNumber,final NetResponseListener<FetchSmsFuseResponse> listener) {
        if (null == listener) {
            throwException();
            return;
        }
        SDKLogUtils.d("fetchSigninSmsCodeFuse checkAccountChannel");
        checkAccountChannel(phoneNumber, new NetResponseListener<CommonResponse>(){

            @Override
            public void onResult(CommonResponse response) {
                SDKLogUtils.d("fetchSigninSmsCodeFuse checkAccountChannel result:"+response);
                int errorCode = response.getErrorCode();
                if (errorCode == 0) {
                    // Same channel rule as loginOrCheckAccountFuse: 2 selects the ZteLoginResponse
                    // path, and every other value uses fetchSigninSmsCode.
                    int channel = (Integer) response.get("channel");
                    if (channel == 2) {// zte
                        fetchSigninSmsCodeZte(phoneNumber, new NetResponseListener<ZteLoginResponse>() {
                            @Override
                            public void onResult(ZteLoginResponse result) {
                                SDKLogUtils.d("fetchSigninSmsCodeFuse fetchSigninSmsCodeZte result:"+result);
                                int errorCode = result.getErrorCode();
                                // The wrapper copies the inner code and message and keeps the
                                // whole inner response in zteLoginResponse; commonResponse stays
                                // unset on this path.
                                FetchSmsFuseResponse response = new FetchSmsFuseResponse(errorCode,result.getErrorMessage());
                                response.zteLoginResponse = result;
                                listener.onResult(response);
                            }
                        });
                    }else{
                        fetchSigninSmsCode(phoneNumber, new NetResponseListener<CommonResponse>() {
                            @Override
                            public void onResult(CommonResponse result) {
                                SDKLogUtils.d("fetchSigninSmsCodeFuse fetchSigninSmsCode result:"+result);
                                int errorCode = result.getErrorCode();
                                // On this path the inner result is stored in commonResponse and
                                // zteLoginResponse stays unset, so callers can tell the branches
                                // apart by which field is filled.
                                FetchSmsFuseResponse response = new FetchSmsFuseResponse(errorCode,result.getErrorMessage());
                                response.commonResponse = result;
                                listener.onResult(response);
                            }
                        });
                    }
                }else{
                    // A failed channel lookup yields a wrapper with neither inner response set.
                    FetchSmsFuseResponse fuseResponse = new FetchSmsFuseResponse(errorCode, response.getErrorMessage());
                    listener.onResult(fuseResponse);
                }
            }
        });

    }

    /**
     * Exchanges a channel-2 login token for a ValueResponse whose value the login chains store as
     * the SignResponse unique code.
     */
    public void loginBindSignIn(final String zteToken, NetResponseListener<ValueResponse> listener) {
        if (null == listener || TextUtils.isEmpty(zteToken)) {
            throwException();
            return;
        }
        HttpAsyncRequest<ValueResponse> request = new HttpAsyncRequest<ValueResponse>(listener) {

            @Override
            public ValueResponse processRequest() {
                return HttpApis.loginBindSignIn(zteToken);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(new ValueResponse(-1,NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * SMS-code counterpart of the channel-2 branch of loginOrCheckAccountFuse: log in with the
     * code, exchange the token through loginBindSignIn, and report a single SignResponse. It does
     * not look up the channel first.
     */
    public void loginZteBySmsCodeByBind(final String phoneNumber,final String smsCode,final NetResponseListener<SignResponse> listener) {
        if (null == listener|| TextUtils.isEmpty(phoneNumber) ||TextUtils.isEmpty(smsCode) ) {
            throwException();
            return;
        }
        loginZteBySmsCode(phoneNumber, smsCode, new NetResponseListener<ZteLoginResponse>() {
            @Override
            public void onResult(ZteLoginResponse result) {

                int zteErrorCode = result.getErrorCode();
                // Any non-zero code, including -1 from a refused request, is copied with its
                // message into the SignResponse below.
                if(zteErrorCode == 0) {
                    String zteToken = (String) result.get("token");
                    if (!TextUtils.isEmpty(zteToken)) {
                        loginBindSignIn(zteToken, new NetResponseListener<ValueResponse>() {
                            @Override
                            public void onResult(ValueResponse result3) {
                                SignResponse mResponse = new SignResponse(result3.getErrorCode(), result3.getErrorMessage());
                                if (result3.getErrorCode() == 0) {
                                    mResponse.setUniqueCode(result3.getValue());
                                }
                                listener.onResult(mResponse);
                            }
                        });
                    } else {
                        // A successful login without a token gives the same fixed code -2 response
                        // as in loginOrCheckAccountFuse.
                        SignResponse mResponse = new SignResponse(-2, NetErrorCode.getErrMsg(-2));
                        listener.onResult(mResponse);
                    }
                }else{
                    SignResponse mResponse = new SignResponse(zteErrorCode, result.getErrorMessage());
                    listener.onResult(mResponse);
                }

            }
        });
    }

    /**
     * Answers with the raw ZteLoginResponse; loginZteBySmsCodeByBind reads its "token" entry on
     * success.
     */
    public void loginZteBySmsCode(final String phoneNumber,final String smsCode,NetResponseListener<ZteLoginResponse> listener) {
        if (null == listener|| TextUtils.isEmpty(phoneNumber) ||TextUtils.isEmpty(smsCode) ) {
            throwException();
            return;
        }
        HttpAsyncRequest<ZteLoginResponse> request = new HttpAsyncRequest<ZteLoginResponse>(listener) {

            @Override
            public ZteLoginResponse processRequest() {
                return HttpApis.smsCodeLoginZte(phoneNumber, smsCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(ZTE_RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Forwards to HttpApis.loginOrCheckAccountZte; phoneNumber and pswd must both be non-empty.
     * loginOrCheckAccountFuse calls it for channel 2.
     */
    public void loginZteByPswd(final String phoneNumber,final String pswd,NetResponseListener<ZteLoginResponse> listener) {
        if (null == listener|| TextUtils.isEmpty(phoneNumber) ||TextUtils.isEmpty(pswd) ) {
            throwException();
            return;
        }
        HttpAsyncRequest<ZteLoginResponse> request = new HttpAsyncRequest<ZteLoginResponse>(listener) {

            @Override
            public ZteLoginResponse processRequest() {
                return HttpApis.loginOrCheckAccountZte(phoneNumber, pswd);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(ZTE_RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 补充手机号
     * @param phoneNumber
     * @param listener
     */
    public void fetchSupplemetnMobileSmsCode(final String phoneNumber,NetResponseListener<CommonResponse> listener) {
        // The phone number must be non-empty before the SMS request is built.
        if (null == listener|| TextUtils.isEmpty(phoneNumber)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchSupplemetnMobileSmsCode(phoneNumber);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 校验用户验证短信码
     * @param token
     * @param activeCode
     * @param listener
     */
    public void checkUserVerifySmsCode(final String token,final String activeCode,NetResponseListener<CommonResponse> listener) {
        // token and activeCode must both be non-empty.
        if (null == listener|| TextUtils.isEmpty(token) ||TextUtils.isEmpty(activeCode) ) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {

            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkUserVerifySmsCode(token, activeCode);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 获取unique_code
     * @param token
     * @param listener
     */
    public void fetchUniqueCode(final String token,NetResponseListener<CommonResponse> listener) {
        // Only the token is required; the unique code comes back inside the CommonResponse.
        if (null == listener|| TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {

            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchUniqueCode(token);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }


    /**
     * 校验绑定第三方账号的短信验证码
     * @param mobileNumber
     * @param activeCode
     * @param listener
     */
    public void checkBindThirdAccountSmsCode(final String mobileNumber, final String activeCode,NetResponseListener<CommonResponse> listener) {
        // Only the listener is checked; mobileNumber and activeCode are forwarded as given.
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkBindThirdAccountSmsCode(mobileNumber, activeCode);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Only the listener is checked; mobileNumber is forwarded as given.
     */
    public void fetchBindThirdAccountSmsCode(final String mobileNumber,NetResponseListener<CommonResponse> listener) {
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchBindThirdAccountSmsCode(mobileNumber);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }
    
    /**
     * Width and height must both be positive; for example, a width of 0 throws before any request
     * is built.
     */
    public void fetchImageCode(final int width, final int height,NetResponseListener<ImageCodeResponse> listener) {
        if (null == listener || width <= 0 || height <= 0) {
            throwException();
            return;
        }
        HttpAsyncRequest<ImageCodeResponse> request = new HttpAsyncRequest<ImageCodeResponse>(listener) {
            @Override
            public ImageCodeResponse processRequest() {
                return HttpApis.fetchImageCode(width, height);
            }
        };
        if (!mHandler.sendRequest(request)) {
            // Refusal is reported with a new ImageCodeResponse built from code -1 alone, with no
            // message argument.
            listener.onResult(new ImageCodeResponse(-1));
        }
    }
    
    /**
     * The code must be non-empty before it is sent for checking.
     */
    public void checkImageCode(final String code, NetResponseListener<CommonResponse> listener) {
        if (null == listener || TextUtils.isEmpty(code)) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkImageCode(code);
            }
        };

        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Chooses the screen by mAccountFromRom; a value other than the two constants opens nothing.
     */
    public void jumptoAccountDetailActivityFuse(Context context) {
        if(mAccountFromRom == ACCOUNT_FROM_ROM_NUBIA){
            jumptoAccountDetailActivity(context);
        }else if(mAccountFromRom == ACCOUNT_FROM_ROM_ZTE){
            jumptoAccountDetailActivityZte(context);
        }
    }

    /**
     * Opens the login-selection screen of the package in NUBIA_ACCOUNT_PKGNAME through an explicit
     * Intent and waits for its result in the calling Activity.
     */
    public void loginBySystemAccountOrOhterWays(Activity activity) {
        try {
            Intent selectLoginIntent = new Intent();
            selectLoginIntent.setClassName(NUBIA_ACCOUNT_PKGNAME, NUBIA_ACCOUNT_SELECT_LOGIN_ACTIVITY);
            selectLoginIntent.setAction("cn.dradaria.account.SELECT_LOGIN_WAY_ACTION");
            // The result returns to the passed Activity's onActivityResult with
            // REQUEST_SELECT_LOGIN as the request code, not to this client.
            activity.startActivityForResult(selectLoginIntent, REQUEST_SELECT_LOGIN);
            // Zero enter and exit animations make the switch to the selection screen instant.
            activity.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // A missing target activity is only reported: the stack trace is printed, the message
            // for service code -7 is logged when DEBUG is on, and nothing is passed to the caller.
            if(SDKLogUtils.DEBUG){
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }

    /**
     * Pass-through capability flag from mSimpleClient.
     */
    public boolean isSurportNewApi() {
        return mSimpleClient.isSurportNewApi();
    }

    /**
     * Used by jumptoAccountDetailActivityFuse and reLoginWhenTokenInvalidFuse when mAccountFromRom
     * is ACCOUNT_FROM_ROM_ZTE, and callable directly.
     */
    public void jumptoAccountDetailActivityZte(Context context) {
        mZteClient.jumptoAccountDetailActivity(context);
    }

    /**
     * Only the listener is checked; mobileNumber and activeCode are forwarded as given.
     */
    public void checkRetrievePasswordSmsCode(final String mobileNumber, final String activeCode,NetResponseListener<CommonResponse> listener) {
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkRetrievePasswordSmsCode(mobileNumber, activeCode);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }
    /**
     * Only the listener is checked; the number is forwarded as given.
     */
    public void fetchRetrievePasswordSmsCode(final String mobileNumber,NetResponseListener<CommonResponse> listener) {
        if (null == listener) {
            throwException();
            return;
        }
        HttpAsyncRequest<CommonResponse> request = new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchRetrievePasswordSmsCode(mobileNumber);
            }
        };
        if (!mHandler.sendRequest(request)) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Dispatches on mAccountFromRom to loginOrRegister or to mZteClient.loginOrRegister; any other
     * value does nothing.
     */
    public void loginOrRegisterFuse(Activity activity) {
        if(mAccountFromRom == ACCOUNT_FROM_ROM_NUBIA){
            loginOrRegister(activity);
        }else if(mAccountFromRom == ACCOUNT_FROM_ROM_ZTE){
            mZteClient.loginOrRegister(activity);
        }
    }

    /**
     * On the ACCOUNT_FROM_ROM_ZTE path there is no separate re-login step here: the account detail
     * screen of mZteClient is opened instead.
     */
    public void reLoginWhenTokenInvalidFuse(Activity activity) {
        if(mAccountFromRom == ACCOUNT_FROM_ROM_NUBIA){
            reLoginWhenTokenInvalid(activity);
        }else if(mAccountFromRom == ACCOUNT_FROM_ROM_ZTE){
            jumptoAccountDetailActivityZte(activity);
        }
    }

    /**
     * Gets the system account through the client that matches mAccountFromRom; on the
     * ACCOUNT_FROM_ROM_NUBIA path the AIDL result is adapted to GetAccountInfoFuseListener, and on
     * the other path the listener goes straight to mZteClient.
     */
    public void getSystemAccountInfoFuse(GetAccountInfoFuseListener mResponseListener) throws RemoteException {
        if(mAccountFromRom == ACCOUNT_FROM_ROM_NUBIA){
            // The Stub adapts the AIDL callback; mResponseListener is not declared final but is
            // never reassigned, so the anonymous class may capture it.
            mSimpleClient.getSystemAccountInfo(new IGetAccountInfoListener.Stub() {
                @Override
                public void onComplete(SystemAccountInfo account) throws RemoteException {
                    // Only an account with a non-empty token id counts as logged in; a null
                    // account or an empty token id are both reported as onComplete(null).
                    if(account!=null&&!TextUtils.isEmpty(account.getTokenId())) {
                        SystemAccountInfoFuse accountInfo = new SystemAccountInfoFuse();
                        accountInfo.accountInfo = account;
                        // A null listener is tolerated: the result is then dropped instead of
                        // causing a NullPointerException.
                        if (mResponseListener != null) {
                            mResponseListener.onComplete(accountInfo);
                        }
                    }else{
                        if (mResponseListener != null) {
                            mResponseListener.onComplete(null);
                        }
                    }
                }

                @Override
                public void onException(int exceptionCode, String message) throws RemoteException {
                    // Exceptions reported over AIDL are forwarded with the same code and message.
                    if (mResponseListener != null) {
                        mResponseListener.onException(exceptionCode, message);
                    }
                }
            });
        }else if(mAccountFromRom == ACCOUNT_FROM_ROM_ZTE){
            // On this path the listener is handed to mZteClient unchanged, so any filtering
            // happens there.
            mZteClient.getSystemAccountInfo(mResponseListener);
        }
    }

    /**
     * Identical to getSystemAccountInfoFuse on the ACCOUNT_FROM_ROM_NUBIA path; the two differ
     * only in the mZteClient method used on the other path.
     */
    public void getSystemAccountInfoFuseNotBind(GetAccountInfoFuseListener mResponseListener) throws RemoteException {
        if(mAccountFromRom == ACCOUNT_FROM_ROM_NUBIA){
            mSimpleClient.getSystemAccountInfo(new IGetAccountInfoListener.Stub() {
                @Override
                public void onComplete(SystemAccountInfo account) throws RemoteException {
                    if(account!=null&&!TextUtils.isEmpty(account.getTokenId())) {
                        SystemAccountInfoFuse accountInfo = new SystemAccountInfoFuse();
                        accountInfo.accountInfo = account;
                        if (mResponseListener != null) {
                            mResponseListener.onComplete(accountInfo);
                        }
                    }else{
                        if (mResponseListener != null) {
                            mResponseListener.onComplete(null);
                        }
                    }
                }

                @Override
                public void onException(int exceptionCode, String message) throws RemoteException {
                    if (mResponseListener != null) {
                        mResponseListener.onException(exceptionCode, message);
                    }
                }
            });
        }else if(mAccountFromRom == ACCOUNT_FROM_ROM_ZTE){
            // Uses getSystemAccountInfoNotBind rather than getSystemAccountInfo; that is the only
            // difference from getSystemAccountInfoFuse.
            mZteClient.getSystemAccountInfoNotBind(mResponseListener);
        }
    }
}
