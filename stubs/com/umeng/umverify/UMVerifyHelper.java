// Stand-in for Umeng verify (carrier one-key login; closed SDK, not served). One-key login needs
// the carrier's gateway over mobile data, which this machine does not have: every token request
// fails with the SDK's "environment check failed" answer, and no login page is shown.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMVerifyHelper {
    public static final String CODE_ENV_CHECK_FAIL = "600008";
    private static UMVerifyHelper sInstance;
    private UMTokenResultListener mListener;
    private UMAuthUIControlClickListener mClickListener;
    private UMAuthUIConfig mUIConfig;
    private final Map<String, UMAuthRegisterViewConfig> mViews = new HashMap<String, UMAuthRegisterViewConfig>();
    private String mSdkInfo;
    private final String mVerifyId = UUID.randomUUID().toString();

    private UMVerifyHelper(UMTokenResultListener listener) {
        mListener = listener;
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new UMVerifyHelper(listener);
        } else {
            sInstance.mListener = listener;
        }
        return sInstance;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        mListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        mClickListener = listener;
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        mUIConfig = config;
    }

    public void addAuthRegistViewConfig(String id, UMAuthRegisterViewConfig config) {
        mViews.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        mViews.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        if (mListener == null) {
            return;
        }
        String ret;
        try {
            JSONObject json = new JSONObject();
            json.put("code", CODE_ENV_CHECK_FAIL);
            json.put("msg", "One-key login is not available");
            ret = json.toString();
        } catch (Exception e) {
            ret = "{}";
        }
        mListener.onTokenFailed(ret);
    }

    public String getVerifyId(Context context) {
        return mVerifyId;
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
