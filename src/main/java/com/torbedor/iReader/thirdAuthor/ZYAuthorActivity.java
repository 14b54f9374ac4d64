/*
 * Runs one third-party sign-in flow, chosen by the "AuthorType" intent extra, and reports the
 * outcome to ThirdAuthManager as success, cancel or error. onCreate reads the extras, builds the
 * QQ listener and calls startAuth, which picks one start method per provider; an empty or unknown
 * type ends in a parameter error. Results come back through SDK listeners, a background Alipay
 * task, Nubia callbacks or onActivityResult, and each report helper finishes the activity before
 * notifying. Every report uses the shared authType field, and finish clears the Weibo and QQ
 * listener fields and the SSO handler, so later reads of those fields get null.
 */
package com.torbedor.iReader.thirdAuthor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.dradaria.oauthsdk.utils.PackageUtils;

import com.alipay.sdk.app.AuthTask;
import com.vellelor.iReaderFree.R;
import com.sina.weibo.sdk.auth.BaseSsoHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AlipayAuthResult;
import app.core.ThirdPartyAuthToken;
import app.core.AuthStorage;
import app.core.QueuedBackgroundExecutor;
import app.core.DouyinApi;
import app.core.DouyinApiFactory;
import app.core.DouyinAuthRequest;
import app.core.DouyinConfig;
import app.core.StartupGroupTracker;
import app.core.NubiaAccountController;
import app.core.WXApiHelper;

public class ZYAuthorActivity extends Activity {
    /**
     * Set only by startWeiboAuth. onActivityResult forwards one result to it and then clears it,
     * and finish also clears it.
     */
    public SsoHandler ssoHandler;
    /**
     * Created with the activity. As an inner class it calls the activity's report helpers
     * directly.
     */
    public WeiboAuthListener weiboListener = new WeiboAuthListener();
    /**
     * Built in onCreate only after authType is known, because QqAuthListener copies the type when
     * it is constructed. startQqAuth and onActivityResult both use this one instance.
     */
    public IUiListener qqListener;

    /**
     * 控制各自的QQ登录、微信登录、微博登录
     */
    public String authType;

    /**
     * Request string for Alipay, read from the "authInfo" extra. startAlipayAuth reports a
     * parameter error when it is empty, and the other providers ignore it.
     */
    public String authInfo;

    /**
     * Set only by startNubiaAuth. A non-null value is what lets onActivityResult handle request
     * code 10000.
     */
    public NubiaAccountController nubiaAuth;

    /**
     * The report helpers and returnParamError all finish first and then notify. authType is still
     * readable after finish because finish does not clear it.
     */
    private void sendAuthCancel() {
        finish();
        ThirdAuthManager.notifyCancel(authType);
    }

    private void sendAuthError(String error) {
        finish();
        ThirdAuthManager.notifyError(authType, error);
    }

    private void sendAuthResult(ThirdPartyAuthToken resInfo) {
        finish();
        ThirdAuthManager.notifySuccess(authType, resInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent leaves authType null, which the empty check below turns into a
        // parameter error reported with a null type.
        Intent intent = getIntent();
        if (intent != null) {
            authType = intent.getStringExtra("AuthorType");
            authInfo = intent.getStringExtra("authInfo");
        }

        if (TextUtils.isEmpty(authType)) {
            returnParamError();
            return;
        }

        qqListener = new QqAuthListener(this, authType);

        startAuth();
    }

    /**
     * Type strings are compared exactly and case-sensitively, so a value such as "QQ" falls
     * through to the parameter error branch.
     */
    private void startAuth() {
        if (TextUtils.isEmpty(authType)) {
            returnParamError();
            return;
        }
        if (authType.equals("alipay")) {
            startAlipayAuth();
        } else if (authType.equals("qq")) {
            startQqAuth();
        } else if (authType.equals("weixin")) {
            startWeixinAuth();
        } else if (authType.equals("weibo")) {
            // The tracker call runs only for Weibo, before its SSO handler is built.
            StartupGroupTracker.getInstance().track("group_id_weibo_sdk_init");
            startWeiboAuth();
        } else if (authType.equals("douyin")) {
            startDouyinAuth();
        } else if (authType.equals("nubia")) {
            startNubiaAuth();
        } else {
            returnParamError();
        }
    }

    /**
     * Overridden so every path that closes the activity, the report helpers included, also drops
     * the listener and handler references.
     */
    @Override
    public void finish() {
        super.finish();
        ssoHandler = null;
        weiboListener = null;
        qqListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11101 goes to the Tencent SDK, with qqListener as the receiver. That
        // field is null if finish has already run.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        // A result with any request code goes to a pending Weibo SSO handler. Clearing the handler
        // afterwards means a second result is not forwarded.
        BaseSsoHandler baseHandler = ssoHandler;
        if (baseHandler != null) {
            baseHandler.authorizeCallBack(requestCode, resultCode, data);
            ssoHandler = null;
        }

        // Request code 10000 is handled only while a Nubia login has set nubiaAuth. Which fetch
        // runs depends on the Nubia OAuth version check, and in both branches the Runnable passed
        // in calls notifyAuthFailure on the controller.
        if (requestCode == 10000 && nubiaAuth != null) {
            if (PackageUtils.isNubiaSupportOAuthVersion(this)) {
                nubiaAuth.getOAuthInfoBind(this, new Runnable() {
                    @Override
                    public void run() {
                        if (nubiaAuth != null) {
                            nubiaAuth.notifyAuthFailure();
                        }
                    }
                });
            } else {
                nubiaAuth.fetchSystemAccountInfo(new Runnable() {
                    @Override
                    public void run() {
                        if (nubiaAuth != null) {
                            nubiaAuth.notifyAuthFailure();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * authV2 runs on QueuedBackgroundExecutor, not the UI thread, and AlipayAuthResult parses its
     * result map. The report helpers are then called from that background thread.
     */
    private void startAlipayAuth() {
        if (TextUtils.isEmpty(authInfo)) {
            returnParamError();
            return;
        }
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(ZYAuthorActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                AlipayAuthResult authResult = new AlipayAuthResult(result, true);
                String resultStatus = authResult.getResultStatus();
                // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ThirdPartyAuthToken resInfo = new ThirdPartyAuthToken("alipay");
                    resInfo.primaryId = authResult.getAuthCode();
                    resInfo.token = authResult.getAlipayOpenId();
                    sendAuthResult(resInfo);
                } else {
                    sendAuthError("");
                }
            }
        };
        // 异步调用
        QueuedBackgroundExecutor.execute(authRunnable);
    }

    private void startDouyinAuth() {
        int netType = Device.getNetType();
        // A net type of -1 closes the activity with only a toast and no report to ThirdAuthManager.
        if (netType == -1) {
            APP.showToast("请检查网络连接是否正常");
            finish();
            return;
        }
        // setConfig is called before create so that the factory builds the API with this app key.
        String appKey = ThirdAuthManager.getAppKey(getApplicationContext(), "douyin");
        DouyinConfig douyinConfig = new DouyinConfig(appKey);
        DouyinApiFactory.setConfig(douyinConfig);
        DouyinApi douyinApi = DouyinApiFactory.create(this);
        DouyinAuthRequest.Builder builder = new DouyinAuthRequest.Builder();
        builder.scope = "user_info";
        builder.state = "ZY_iReader";
        // The builder names this package's douyinapi.DouYinEntryActivity as the entry activity for
        // the authorization.
        builder.entryActivity = getPackageName() + ".douyinapi.DouYinEntryActivity";
        // A true return closes the activity without reporting anything from here. A false return
        // reports an error with an empty message and shows a toast.
        if (douyinApi.authorize(builder)) {
            finish();
        } else {
            sendAuthError("");
            APP.showToast(R.string.authorize_failure);
        }
    }


    /**
     * The controller is a shared singleton. Both callbacks move to the UI thread before reporting.
     * Mode "1" carries a code in token, and mode "2" carries the three account values in extraA to
     * extraC, so the receiver reads the fields by mode.
     */
    private void startNubiaAuth() {
        nubiaAuth = NubiaAccountController.getInstance();
        nubiaAuth.login(this, new NubiaAccountController.AuthCallback() {
            @Override
            public void onCode(final String code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Detaches the controller callback before reporting.
                        nubiaAuth.setIAuthCallBack(null);
                        // A null code is reported as a cancel, not as an error.
                        if (code == null) {
                            sendAuthCancel();
                        } else {
                            ThirdPartyAuthToken resInfo = new ThirdPartyAuthToken("nubia");
                            resInfo.mode = "1";
                            resInfo.token = code;
                            sendAuthResult(resInfo);
                        }
                    }
                });
            }

            @Override
            public void onAccountInfo(final String accountId, final String accountToken, final String accountExtra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike onCode, this path does nothing once the activity is finishing, so
                        // it sends no report after an earlier one has closed the activity.
                        if (isFinishing()) {
                            return;
                        }
                        nubiaAuth.setIAuthCallBack(null);
                        // Success needs all three values to be non-null. If any one is null, the
                        // result is reported as a cancel.
                        if (accountId != null && accountToken != null && accountExtra != null) {
                            ThirdPartyAuthToken resInfo = new ThirdPartyAuthToken("nubia");
                            resInfo.mode = "2";
                            resInfo.extraA = accountId;
                            resInfo.extraB = accountToken;
                            resInfo.extraC = accountExtra;
                            sendAuthResult(resInfo);
                        } else {
                            sendAuthCancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * The scope is a comma-separated permission list passed through unchanged. When createInstance
     * returns null, nothing is reported and the activity stays open.
     */
    private void startQqAuth() {
        String appKey = ThirdAuthManager.getAppKey(getApplicationContext(), "qq");
        Tencent tencent = Tencent.createInstance(appKey, this.getApplicationContext());
        if (tencent != null) {
            tencent.login(this,
                    "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                    qqListener);
        }
    }

    /**
     * The handler is stored so onActivityResult can pass the SSO result back to it. A Throwable
     * from authorize is only logged, which leaves the activity open without a report.
     */
    private void startWeiboAuth() {
        LOG.I("Author", "Author Key:" + ThirdAuthManager.getAppKey(getApplicationContext(), authType));
        ssoHandler = new SsoHandler(this);
        try {
            ssoHandler.authorize(this.weiboListener);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * The request is sent only when both helper checks pass, and the activity then finishes with
     * nothing reported from here. Otherwise an error with an empty message is reported and a toast
     * is shown.
     */
    private void startWeixinAuth() {
        String appKey = ThirdAuthManager.getAppKey(getApplicationContext(), "weixin");
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), appKey);
        if (WXApiHelper.isInstalled(this, wxapi) && WXApiHelper.isSupported(this, wxapi)) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
            req.state = "ZY_iReader";
            wxapi.sendReq(req);
            finish();
        } else {
            sendAuthError("");
            APP.showToast(R.string.weixin_not_install_or_support);
        }
    }

    /**
     * Reports the fixed message "Params is Error!" under the current authType, which may be null
     * or an unrecognised value.
     */
    private void returnParamError() {
        finish();
        ThirdAuthManager.notifyError(authType, "Params is Error!");
    }


    /**
     * 防止内存泄漏
     */
    public static class QqAuthListener implements IUiListener {

        /**
         * Every callback checks this reference first and returns without reporting once get
         * returns null.
         */
        public WeakReference<ZYAuthorActivity> activityRef;

        /**
         * Copied at construction and used as the key passed to AuthStorage.save.
         */
        public String authType;

        public QqAuthListener(ZYAuthorActivity activity, String type) {
            activityRef = new WeakReference<>(activity);
            authType = type;
        }

        @Nullable
        private ZYAuthorActivity getZyAuthorActivity() {
            if (activityRef != null && activityRef.get() != null) {
                return activityRef.get();
            }

            return null;
        }

        @Override
        public void onCancel() {
            ZYAuthorActivity activity = getZyAuthorActivity();
            if (activity == null) {
                return;
            }

            activity.sendAuthCancel();
        }

        @Override
        public void onComplete(Object response) {
            ZYAuthorActivity activity = getZyAuthorActivity();
            if (activity == null) {
                return;
            }
            try {
                JSONObject json = (JSONObject) response;
                String ret = json.getString("ret");
                if (!"0".equals(ret)) {
                    throw new JSONException(json.optString("msg", ""));
                }
                String openid = json.getString("openid");
                String access_token = json.getString("access_token");
                String expires_in = json.getString("expires_in");

                String appKey = ThirdAuthManager.getAppKey(activity.getApplicationContext(), "qq");
                Tencent tenc = Tencent.createInstance(appKey, activity.getApplicationContext());
                // Token values are set on the Tencent instance and read back from it. The saved
                // ThirdPartyAuthToken therefore holds what the SDK stores.
                tenc.setAccessToken(access_token, String.valueOf(expires_in));
                tenc.setOpenId(openid);

                ThirdPartyAuthToken info = new ThirdPartyAuthToken("qq");
                info.primaryId = tenc.getOpenId();
                info.token = tenc.getQQToken().getAccessToken();
                info.expiresIn = tenc.getExpiresIn();
                // The token is saved under this listener's authType before the success report
                // closes the activity.
                AuthStorage.save(activity.getApplicationContext(), authType, info);

                activity.sendAuthResult(info);
            } catch (JSONException e) {
                activity.sendAuthError(e.getMessage());
            }
        }

        @Override
        public void onError(UiError error) {
            ZYAuthorActivity activity = getZyAuthorActivity();
            if (activity == null) {
                return;
            }

            // A null UiError is reported as an error with a null message.
            activity.sendAuthError(error == null ? null : error.errorMessage);
        }
    }

    /**
     * 微博新浪授权listener
     */
    public class WeiboAuthListener implements WbAuthListener {

        public WeiboAuthListener() {
        }

        /**
         * cancel and onFailure call the helpers on whatever thread the SDK uses, while onSuccess
         * posts to the UI thread first.
         */
        @Override
        public void cancel() {
            sendAuthCancel();
        }

        @Override
        public void onSuccess(Oauth2AccessToken token) {
            final Oauth2AccessToken oauthToken = token;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Saves the uid, token and expiry time under the activity's authType before
                    // reporting success.
                    ThirdPartyAuthToken resInfo = new ThirdPartyAuthToken("weibo");
                    resInfo.primaryId = oauthToken.getUid();
                    resInfo.token = oauthToken.getToken();
                    resInfo.expiresIn = oauthToken.getExpiresTime();
                    AuthStorage.save(getApplicationContext(), authType, resInfo);
                    sendAuthResult(resInfo);
                }
            });
        }

        @Override
        public void onFailure(WbConnectErrorMessage e) {
            // The SDK's error message string is passed through unchanged as the error text.
            sendAuthError(e.getErrorMessage());
        }
    }
}
