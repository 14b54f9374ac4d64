/*
 * Exposes getCode to page JavaScript: it parses the JSON request into an OAuthInfo, asks
 * OAuthManager for a one-key authorization code, and reports the result by calling the page's
 * named callback function with a JSON argument. Around the request it signals the delegate
 * IJsProxy, first sSoOneKeyWebLoginBefore, then sSoOneKeyWebLoginDone with the outcome once a
 * result has been sent to the page. Script loading is posted to the main thread, while the loading
 * signals run on whichever thread calls them. Each IJsProxy call is skipped when mProxy is null.
 */
package cn.dradaria.oauthsdk.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.dradaria.nbaccount.SDKLogUtils;
import cn.dradaria.oauthsdk.OAuthError;
import cn.dradaria.oauthsdk.OAuthInfo;
import cn.dradaria.oauthsdk.OAuthManager;
import cn.dradaria.oauthsdk.OAuthToken;
import cn.dradaria.oauthsdk.response.OAuthTokenCallBack;

import org.json.JSONObject;

public class SsoWebOAuthAdapter extends JavascriptBaseAdapter {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SsoWebOAuthAdapter(Context cxt,IJsProxy proxy) {
        super(cxt,proxy);
    }

    /**
     * Builds a javascript: URL that calls the named function with data as its argument; data is
     * inserted unquoted, so it must already be a JS literal. Example: callback onCode and data
     * {"code":0,"data":"abc"} give javascript:onCode({"code":0,"data":"abc"}).
     */
    public void callBackJs(String callback,String data){
        String loadMethod = "javascript:"+callback+"("+data+")";
        SDKLogUtils.d("SsoWebOAuthAdapter","loadMethod="+loadMethod);
        webViewLoadJsMethod(loadMethod);
    }
    @JavascriptInterface
    @Override
    public void getCode(final String callback,String info) {
        try {
            // Runs on the calling thread; unlike webViewLoadJsMethod it is not posted to the main
            // looper.
            sSoOneKeyWebLoginBefore();
            OAuthInfo oAuthInfo = getOAuthInfo(info);
            new OAuthManager(oAuthInfo).ssWebOneKeyOAuthCode(new OAuthTokenCallBack() {
                @Override
                public void onError(OAuthError oAuthError) {
                    try {
                        String reason = "error is null";
                        if (oAuthError != null){
                            reason = oAuthError.getErrorDescription();
                        }
                        JSONObject root = new JSONObject();
                        // Errors reach the page as {"code":1,"msg":reason}; a null error gives the
                        // fixed reason text instead of a description.
                        root.put("code",1);
                        root.put("msg",reason);
                        callBackJs(callback,root.toString());
                        sSoOneKeyWebLoginDone(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SDKLogUtils.e("SsoWebOAuthAdapter","onError exception");
                    }
                }
                @Override
                public void onSuccess(OAuthToken oAuthToken) {
                    try {
                        String code = null;
                        if (oAuthToken != null){
                            code = oAuthToken.getCode();
                        }
                        JSONObject root = new JSONObject();
                        // Success needs a non-empty code and is sent as {"code":0,"data":code}; a
                        // null token or empty code is reported as code 1, and
                        // sSoOneKeyWebLoginDone then gets false.
                        if (!TextUtils.isEmpty(code)){
                            root.put("code",0);
                            root.put("data",code);
                        }else {
                            root.put("code",1);
                            root.put("msg","code is null");
                        }
                        callBackJs(callback,root.toString());
                        sSoOneKeyWebLoginDone(!TextUtils.isEmpty(code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        SDKLogUtils.e("SsoWebOAuthAdapter","onSuccess exception");
                    }
                }
            },mCxt);
        } catch (Exception e) {
            // An exception from parsing or starting the request is only logged: the page gets no
            // callback and sSoOneKeyWebLoginDone is not called.
            e.printStackTrace();
            SDKLogUtils.e("SsoWebOAuthAdapter","onSuccess exception");
        }
    }

    /**
     * Starts from the builder's defaults and overrides only keys present in the JSON; null or
     * empty input returns the defaults. Keys are read in order, so a bad value keeps the fields
     * set before it, e.g. {"clientId":"a","skipConfirm":"yes"} sets clientId, then getBoolean
     * throws and that partial info is returned.
     */
    public OAuthInfo getOAuthInfo(String oAuthInfo){
        SDKLogUtils.d("SsoWebOAuthAdapter","info="+oAuthInfo);
        OAuthInfo info = new OAuthInfo.Builder().build();

        try {
            if (!TextUtils.isEmpty(oAuthInfo)){
                JSONObject jsonObject = new JSONObject(oAuthInfo);
                new OAuthInfo.Builder();
                if (jsonObject.has("clientId")){
                    info.setClientId(jsonObject.getString("clientId"));
                }

                if (jsonObject.has("redirectUri")){
                    info.setRedirectUri(jsonObject.getString("redirectUri"));
                }

                if (jsonObject.has("scope")){
                    info.setScope(jsonObject.getString("scope"));
                }

                if (jsonObject.has("clientKey")){
                    info.setClientKey(jsonObject.getString("clientKey"));
                }

                if (jsonObject.has("skipConfirm")){
                    info.setSkipConfirm(jsonObject.getBoolean("skipConfirm"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return info ;
        }
        return info;
    }

    @Override
    public void webViewLoadJsMethod(final String jsMethod) {
        if (mProxy != null){
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.webViewLoadJsMethod(jsMethod);
                }
            });
        }
    }

    @Override
    public void sSoOneKeyWebLoginBefore() {
        if (mProxy != null){
            mProxy.sSoOneKeyWebLoginBefore();
        }
    }

    @Override
    public void sSoOneKeyWebLoginDone(boolean success) {
        if (mProxy != null){
            mProxy.sSoOneKeyWebLoginDone(success);
        }
    }
}
