/*
 * A single process-wide client that looks up the device account through ZteServiceRequestHandler
 * and hands the result to a GetAccountInfoFuseListener. getSystemAccountInfo also attaches a token
 * id and key. It takes them from the mTokenId and mTokenKey fields when the incoming token matches
 * the cached mZteToken. Otherwise it fetches them with an HTTP bind-profile call through
 * HttpRequestHandler and then caches them. get() creates the instance under LOCK, and release()
 * drops it so the next get() builds a fresh one. The other public methods only forward a request
 * to the service handler and print any exception.
 */
package cn.dradaria.accountsdk.fullclient;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.http.HttpAsyncRequest;
import cn.dradaria.accountsdk.http.HttpRequestHandler;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.ValueResponse;
import cn.dradaria.accountsdk.http.util.HttpApis;
import cn.dradaria.accountsdk.http.util.NetErrorCode;
import cn.dradaria.accountsdk.service.GetZteAccountInfoAsyncRequest;
import cn.dradaria.accountsdk.service.JumpZteAccountDetailAsyncRequest;
import cn.dradaria.accountsdk.service.LoginOrRegisterZteAsyncRequest;
import cn.dradaria.accountsdk.service.ZteServiceRequestHandler;

import org.json.JSONObject;

/**
 * 获得账户信息  邮箱 手机号 头像，昵称
 */
public class ZteAccountClient {
    /**
     * volatile is required by the double-checked creation in get(), so a thread that skips the
     * lock still sees a fully constructed instance.
     */
    public static volatile ZteAccountClient mInstance = null;
    /**
     * Guards creation in get() only; release() clears the instance without taking it.
     */
    public static final Object LOCK = new Object();

    /**
     * get() supplies the application context, but the public constructor keeps whatever context it
     * is given.
     */
    public final Context mContext;
    /**
     * Token for which mTokenId and mTokenKey were last obtained. It starts empty, so the first
     * getSystemAccountInfo always takes the HTTP path.
     */
    public String mZteToken = "";
    /**
     * Filled from the bind-profile JSON only when the key is present, so a response without
     * "token_id" leaves the previous value in place.
     */
    public String mTokenId = "";
    public String mTokenKey = "";

    public final ZteServiceRequestHandler mHandler;
    public final HttpRequestHandler mHttpHandler;
    public ZteAccountClient(Context context) {
        mContext = context;
        mHandler = new ZteServiceRequestHandler(mContext);
        mHttpHandler = new HttpRequestHandler(mContext);
    }

    /**
     * The null check runs even when the instance already exists. Once created, the singleton
     * ignores the context passed to later calls.
     */
    public static ZteAccountClient get(final Context context) {
    	if(context == null){
    		throw new NullPointerException("Error:Context can not be null!");
    	}
        if (null == mInstance) {
            synchronized (LOCK) {
                if (null == mInstance) {
                    mInstance = new ZteAccountClient(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Callbacks of requests already sent still write mZteToken, mTokenId and mTokenKey of the
     * released instance, not of a later one.
     */
    public static void release() {
        if (null != mInstance) {
            mInstance = null;
        }
    }

    private void throwException() {
    	throw new IllegalArgumentException("Params error,please check it!");
    }

    /**
     * RESERVE
     * 
     * @param activity
     */
    public void reLoginWhenTokenInvalid(Activity activity) {
    }

    /**
     * 获得用户信息
     * 
     * @param listener
     */
    public void getSystemAccountInfo(final GetAccountInfoFuseListener listener) throws RemoteException {
        // The null check sits outside the try block, so a null listener surfaces to the caller as
        // IllegalArgumentException instead of an onException call.
        if (listener == null) {
            throwException();
        }
        try {
            SDKLogUtils.d("zte GetZteAccountInfoAsyncRequest:");
            // Failures while sending are printed and reported to the listener through onException.
            mHandler.sendRequest(new GetZteAccountInfoAsyncRequest( new GetAccountInfoFuseListener() {
                @Override
                public void onComplete( final SystemAccountInfoFuse systemAccountInfoFuse) throws RemoteException{
                    // No account object or an empty token is reported as success with null, not
                    // through onException.
                    if (systemAccountInfoFuse == null
                        ||TextUtils.isEmpty(systemAccountInfoFuse.zteSystemAccountInfo.token)) {
                            listener.onComplete(null);
                            return;
                        }
                    SDKLogUtils.d("zte GetZteAccountInfoAsyncRequest onComplete zteSystemAccountInfo:"+systemAccountInfoFuse.zteSystemAccountInfo);
                    // The cached id and key are reused only when the stored token is non-empty,
                    // equals the new token, and a token id exists. For example, with cached token
                    // "abc" and id "1", a second lookup returning "abc" completes without network.
                    // A lookup returning "xyz" goes to the HTTP call.
                    if(!TextUtils.isEmpty(mZteToken) && mZteToken.equals(systemAccountInfoFuse.zteSystemAccountInfo.token)&&!TextUtils.isEmpty(mTokenId)){
                        // The record takes the token id and key from the cache, the profile fields
                        // from the looked-up account, and three trailing empty strings.
                        SystemAccountInfo accountInfo = new SystemAccountInfo(
                            mTokenId, systemAccountInfoFuse.zteSystemAccountInfo.username,
                            mTokenKey,
                            systemAccountInfoFuse.zteSystemAccountInfo.nickname,
                            systemAccountInfoFuse.zteSystemAccountInfo.mobile,
                            systemAccountInfoFuse.zteSystemAccountInfo.email,
                            "", "", "");
                        // The avatar bitmap travels as a parcelable under this key rather than as
                        // a constructor argument.
                        accountInfo.putParcelable("key_nubia_account_head_image",systemAccountInfoFuse.zteSystemAccountInfo.icon);
                        SDKLogUtils.d("zte GetZteAccountInfoAsyncRequest onComplete zteSystemAccountInfo:"+systemAccountInfoFuse.zteSystemAccountInfo);
                        mZteToken = systemAccountInfoFuse.zteSystemAccountInfo.token;
                        systemAccountInfoFuse.accountInfo = accountInfo;
                        listener.onComplete(systemAccountInfoFuse);
                        return;
                    }
                    // sendRequest returns false when no network is available, and then the
                    // listener fails at once with code -1. Otherwise onResult arrives later,
                    // posted to the Looper of the thread running this callback if it has one.
                    if ( !mHttpHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(new NetResponseListener<ValueResponse>() {
                        @Override
                        public void onResult(ValueResponse response) {
                            // Error code 0 is treated as success. Any other code is forwarded with
                            // the response's message.
                            if (response.getErrorCode() == 0) {
                                String value = response.getValue();
                                try {
                                    JSONObject jsonObject = new JSONObject(value);
                                    if(jsonObject.has("token_id")){
                                        mTokenId = jsonObject.getString("token_id");
                                    }
                                    if(jsonObject.has("token_key")){
                                        mTokenKey = jsonObject.getString("token_key");
                                    }
                                    SystemAccountInfo accountInfo = new SystemAccountInfo(
                                        mTokenId, systemAccountInfoFuse.zteSystemAccountInfo.username,
                                        mTokenKey,
                                        systemAccountInfoFuse.zteSystemAccountInfo.nickname,
                                        systemAccountInfoFuse.zteSystemAccountInfo.mobile,
                                        systemAccountInfoFuse.zteSystemAccountInfo.email,
                                        "", "", "");
                                    accountInfo.putParcelable("key_nubia_account_head_image",systemAccountInfoFuse.zteSystemAccountInfo.icon);
                                    SDKLogUtils.d("zte GetZteAccountInfoAsyncRequest onComplete zteSystemAccountInfo:"+systemAccountInfoFuse.zteSystemAccountInfo);
                                    // The cache key changes only after the id and key were parsed.
                                    // A failed bind leaves it unchanged, so the next lookup
                                    // retries the HTTP call.
                                    mZteToken = systemAccountInfoFuse.zteSystemAccountInfo.token;
                                    systemAccountInfoFuse.accountInfo = accountInfo;
                                    listener.onComplete(systemAccountInfoFuse);
                                } catch (Exception e) {
                                    // This also catches exceptions thrown by listener.onComplete
                                    // just above, so a listener that throws there also receives
                                    // onException(-2, "").
                                    listener.onException(-2, "");
                                }

                            } else {
                                listener.onException(response.getErrorCode(),response.getErrorMessage());
                            }
                        }
                    })  {
                        @Override
                        public ValueResponse processRequest() {
                            // Runs on the AsyncTask background thread, posting the freshly
                            // looked-up token.
                            return HttpApis.loginBindProfile(systemAccountInfoFuse.zteSystemAccountInfo.token);
                        }
                    })){
                        listener.onException(-1, NetErrorCode.getErrMsg(-1));
                        return;
                    }
                }
                @Override
                public void onException(int errorCode, String errorMessage) {
                    // Lookup errors pass through unchanged in both code and message.
                    listener.onException(errorCode,errorMessage);
                }
            }) );
        } catch (Exception e) {
            // Only exceptions raised while building or sending the request land here. Errors in
            // the later callbacks are handled inside them.
            e.printStackTrace();
            listener.onException(-2, "");
        }

    }
    /**
     * 获得用户信息  不进行自动绑定
     * @param listener
     */
    public void getSystemAccountInfoNotBind(final GetAccountInfoFuseListener listener) throws RemoteException {
        // Hands the caller's listener straight to the lookup, so no token id or key is attached
        // and the token cache is neither read nor updated.
        if (listener == null) {
            throwException();
        }
        try {
            mHandler.sendRequest(new GetZteAccountInfoAsyncRequest(listener));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onException(-2, "");
        }
    }

    /**
     * 跳转到用户账号详情界面
     * 
     * @param activity
     */
    public void jumptoAccountDetailActivity(Context activity) {
        try {
            // Failures are only printed, so the caller gets no signal that the screen did not
            // open.
            mHandler.sendRequest(new JumpZteAccountDetailAsyncRequest( activity));
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }

    /**
     * 跳转到登录注册流程
     * 
     * @param activity
     */
    public void loginOrRegister(Activity activity) {
        try {
            // As with the detail screen, a failed send is printed and otherwise ignored.
            mHandler.sendRequest(new LoginOrRegisterZteAsyncRequest(activity));
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }
}
