/*
 * Starts third-party login for a platform, remembers the caller's callback, and later routes the
 * outcome back to that callback. authorize stores the callback in the shared callbacks map under
 * the platform name, then launches ZYAuthorActivity with the platform and optional authInfo
 * extras. The notify methods, or handleWeixinResponse for WeChat SDK replies, build an AuthResult
 * and hand it to dispatchResult, which calls that callback and then drops it. Other helpers read
 * or clear tokens kept by ThirdAuthorPrefs, ask the QQ or Weibo SDK whether a stored session is
 * still live, and pick app keys and redirect addresses by platform and installed package name.
 */
package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;

/**
 * 第三方平台授权工具类
 */

public class ThirdAuthManager {

    /**
     * 网站地址
     */
    public static final String SITE_HTTP_URL = "http://www.reader.example";

    /**
     * SITE_HOME_URL below appends a slash to this, and getRedirectUrl returns that result for
     * every platform.
     */
    public static final String SITE_URL = "https://www.reader.example";
    /**
     * 网站的主页地址
     */
    protected static final String SITE_HOME_URL = SITE_URL + "/";

    /**
     * 平台名称
     */
    public static final String ALIPAY = "alipay";
    /**
     * Platform names double as keys in the callbacks map and, through ThirdAuthorPrefs, as
     * prefixes of stored preference keys, so renaming one leaves tokens saved under the old name
     * unreachable.
     */
    public static final String NUBIA = "nubia";
    public static final String WEIBO = "weibo";
    public static final String QQ = "qq";
    public static final String WEIXIN = "weixin";
    public static final String AP_SHARE = "ap_share";


    public static final String EMPTY_F_PUBLIC = "";

    public static final String AP_SHARE_ID = "";

    /**
     * getAppKey, getNubiaKey and getWeixinKey pick among these constants by platform and package
     * name.
     */
    protected static final String EMPTY_A = "";


    protected static final String EMPTY_D = "";


    protected static final String EMPTY_E = "";


    protected static final String EMPTY_F = "";


    protected static final String EMPTY_G = "";


    protected static final String EMPTY_H = "";


    protected static final String EMPTY_I = "";


    protected static final String EMPTY_J = "";


    protected static final String EMPTY_LOWER_L = "";


    protected static final String EMPTY_LOWER_M = "";


    protected static final String EMPTY_LOWER_N = "";


    protected static final String EMPTY_LOWER_O = "";


    protected static final String EMPTY_LOWER_P = "";


    protected static final String EMPTY_LOWER_Q = "";


    protected static final String EMPTY_LOWER_R = "";


    protected static final String EMPTY_LOWER_S = "";


    protected static final String EMPTY_LOWER_T = "";


    protected static final String EMPTY_LOWER_U = "";


    protected static final String EMPTY_LOWER_V = "";


    protected static final String EMPTY_LOWER_W = "";


    protected static final String EMPTY_LOWER_X = "";


    protected static final String EMPTY_LOWER_Y = "";


    protected static final String EMPTY_LOWER_Z = "";


    public static final String EMPTY_M = "";


    public static final String EMPTY_P = "";

    /**
     * 应用识别码
     */
    protected static final String APP_SCHEME_ID = "ZY_iReader";

    public static final String WEIBO_APP_KEY_PLACEHOLDER = "20";

    /**
     * 微信登录的授权范围
     */
    protected static final String WEIXIN_SCOPE = "snsapi_message,snsapi_userinfo,snsapi_friend";

    /**
     * QQ登录
     */
    protected static final String QQ_SCOPE = "get_user_info," + "get_simple_userinfo," + "get_user_profile," + "get_app_friends," + "add_share," + "add_topic,"
            + "list_album," + "upload_pic," + "add_album," + "set_user_face," + "get_vip_info," + "get_vip_rich_info," + "get_intimate_friends_weibo,"
            + "match_nick_tips_weibo";

    /**
     * 新浪微博申请的授权范围参数
     */
    public static final String WEIBO_SCOPE = "userinfo_profile,userinfo_all,userinfo_id";

    /**
     * 关注官方微博常量
     */
    public static final String FOLLOW_OFFICIAL_WEIBO = "follow_app_official_microblog";

    /**
     * Holds at most one pending callback per platform name: a second authorize for the same
     * platform before a result arrives replaces the first callback, which is then never called.
     */
    private static final ArrayMap<String, AuthCallback> callbacks = new ArrayMap<>();
    /**
     * Monitor for the notify methods; it is separate from the class monitor taken by the
     * synchronized static methods, so holding one does not exclude code holding the other.
     */
    private static final Object LOCK = new Object();

    /**
     * Only the stored token is cleared; a pending callback for the platform stays registered.
     */
    public final synchronized static void clearAuthToken(Context context, String platform) {
        ThirdAuthorPrefs.clearAuthToken(context, platform);
    }

    /**
     * 异步认证授权请求
     *
     * @param context
     * @param authorType 授权的平台名
     */
    public final synchronized static void authorize(Context context, String authorType, AuthCallback callback) {
        // Same as the four-argument form with authInfo set to null.
        authorize(context, authorType, null, callback);
    }

    /**
     * @param authInfo what is to be authorized, for the platforms that take it (alipay)
     */
    public final synchronized static void authorize(Context context, String authorType, String authInfo, AuthCallback callback) {
        // Off the main thread or with a null context nothing happens: the callback is not stored,
        // will never be called, and no error is reported.
        if (Looper.getMainLooper() == Looper.myLooper() && context != null) {
            // The callback is registered before the activity starts so that a result produced by
            // that activity can find it.
            callbacks.put(authorType, callback);
            Intent intent = new Intent();
            intent.putExtra("AuthorType", authorType);
            intent.putExtra("authInfo", authInfo);
            intent.setClass(context, ZYAuthorActivity.class);
            // NEW_TASK lets a non-activity context start the screen; SINGLE_TOP reuses an instance
            // already on top instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 获取本存储的授权令牌
     *
     * @param context
     * @param authorType
     * @return
     */
    public final synchronized static String getAccessToken(Context context, String authorType) {
        AuthAccessToken authAccessToken = ThirdAuthorPrefs.loadAuthToken(context, authorType);
        // loadAuthToken returns null only for a null context, giving an empty string here; with
        // nothing stored, the loader's empty default comes back.
        if (authAccessToken == null) return "";
        return authAccessToken.accessToken;
    }

    public final synchronized static boolean isSessionValid(Context context, String platform) {
        // platform must not be null, since equals is called on it; WeChat sessions are reported
        // valid without any check.
        if (platform.equals(WEIXIN)) return true;
        if (platform.equals(QQ)) {
            // A Tencent instance is obtained from the QQ app key on each call; the stored token
            // and openid are pushed into it only when isTokenValid sees a non-empty uid, otherwise
            // the SDK's own state decides the answer.
            Tencent mTencent = Tencent.createInstance(getAppKey(context, QQ), context);
            AuthAccessToken authAccessToken = ThirdAuthorPrefs.loadAuthToken(context, platform);
            if (ThirdAuthorPrefs.isTokenValid(authAccessToken)) {
                // expiresIn is passed as its decimal string, so a stored 7200 becomes "7200".
                mTencent.setAccessToken(authAccessToken.accessToken, String .valueOf(authAccessToken.expiresIn));
                mTencent.setOpenId(authAccessToken.uid);
            }
            return mTencent.isSessionValid();
        } else if (platform.equals(WEIBO)) {
            AuthAccessToken authAccessToken = ThirdAuthorPrefs.loadAuthToken(context, platform);
            boolean sessionValid = false;
            // A Weibo session is checked only when a non-empty access token is stored;
            // Oauth2AccessToken then decides validity from the token and the expiry passed as a
            // string.
            if (authAccessToken != null && !TextUtils.isEmpty(authAccessToken.accessToken)) {
                Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
                oauth2AccessToken.setToken(authAccessToken.accessToken);
                oauth2AccessToken.setExpiresIn(String.valueOf(authAccessToken.expiresIn));
                sessionValid = oauth2AccessToken.isSessionValid();
            }
            return sessionValid;
        }
        // Any other platform, including alipay and nubia, is never valid here.
        return false;
    }

    /**
     * 获取appKey
     *
     * @param context
     * @param platform "weibo"--微博 "qq"---QQ "weixin"---weixin "ap_share"
     * @return
     */
    public final static String getAppKey(Context context, String platform) {
        // Each platform branch tests the package name in order and the first match wins; packages
        // or platforms with no match fall through to the empty string at the end.
        String packageName = context.getApplicationContext().getPackageName();
        if (packageName == null || packageName.equals("")) return EMPTY_LOWER_M;
        // QQ keys are chosen by exact package names rather than suffixes; any package not listed
        // gets EMPTY_M.
        if (platform.equals(QQ)) {    //QQ的Key
            if (packageName.equals("com.vellelor.iReaderFree15.store") || packageName.equals("") || packageName
                    .equals("com.mci.smagazine") || packageName.equals("")) {
                return "";
            } else if (packageName.equals("") || packageName.equals("com.heytap.reader")) {
                return EMPTY_J;
            } else {
                return EMPTY_M;
            }
        } else if (platform.equals(WEIXIN)) {    //微信的Key
            if (packageName == null || packageName.equals("")) return EMPTY_LOWER_L;
            // Order matters: a package ending in .iReaderFree15.store fails this test, because it
            // ends in .store, and reaches the EMPTY_I branch, while one ending in .iReaderFree15
            // returns EMPTY_F here.
            if (packageName.endsWith(".iReaderFree15")) return EMPTY_F;
            if (packageName.endsWith(".iReaderFreeAz")) return "";
            if (packageName.endsWith(".iReaderFree15.store")) return EMPTY_I;
            if (packageName.endsWith(".iReader")) return EMPTY_F;
            // This check has no leading dot, so any name that ends in iReaderNubia matches, even
            // without a dot before it.
            if (packageName.endsWith("iReaderNubia")) return EMPTY_LOWER_L;
            if (packageName.endsWith(".iReaderGionee")) return EMPTY_F;
            if (packageName.endsWith("iReaderNubia")) return "";
        } else if (platform.equals(WEIBO)) {     //微博的Key
            if (packageName.endsWith(".iReaderFree15")) return "";
            if (packageName.endsWith(".iReaderFreeAz")) return "";
            if (packageName.endsWith(".iReaderFree15.store")) return EMPTY_A;
            if (packageName.endsWith(".iReader")) return "";
            // Unlike the WeChat branch, the Weibo check requires the dot before iReaderNubia.
            if (packageName.endsWith(".iReaderNubia")) return EMPTY_E;
            if (packageName.endsWith(".iReaderGionee")) return "";
        } else if (platform.equals(AP_SHARE)) {
            // All four listed suffixes give the same AP_SHARE_ID; other packages get the empty
            // string.
            if (packageName.endsWith(".iReaderFree15")) return AP_SHARE_ID;
            if (packageName.endsWith(".iReaderFreeAz")) return AP_SHARE_ID;
            if (packageName.endsWith(".iReaderFree15.store")) return AP_SHARE_ID;
            if (packageName.endsWith(".iReader")) return AP_SHARE_ID;
        }
        return "";
    }

    /**
     * 获取nubia的 ID或Key
     *
     * @param context
     * @param platform
     * @return
     */
    public final static String getNubiaKey(Context context, String platform) {
        // Both branches return EMPTY_LOWER_L, so platform only has to be non-null.
        return platform.equals("id") ? EMPTY_LOWER_L : EMPTY_LOWER_L;
    }

    /**
     * 获取微信的AppKey
     *
     * @param context
     * @param platform
     * @return
     */
    public final static String getWeixinKey(Context context, String platform) {
        // Returns EMPTY_LOWER_M whatever platform holds, as long as it is non-null.
        return platform.equals("id") ? EMPTY_LOWER_M : EMPTY_LOWER_M;
    }

    /**
     * 获取第三方平台的回调地址
     *
     * @param context
     * @param platform
     * @return
     */
    public final static String getRedirectUrl(Context context, String platform) {
        // Every platform gets SITE_HOME_URL; platform must still be non-null.
        return platform.equals(QQ) ? SITE_HOME_URL : SITE_HOME_URL;
    }

    /**
     * 完成认证授权通知
     *
     * @param token
     */
    protected final static void notifySuccess(String authorType, AuthAccessToken token) {
        synchronized (LOCK) {
            // Result code 1 marks success and is the only code that carries a token; the message
            // is empty.
            dispatchResult(authorType, new AuthResult(authorType, 1, token, ""));
        }
    }

    /**
     * 认证授权取消通知
     */
    protected final static void notifyCancel(String authorType) {
        synchronized (LOCK) {
            // Result code 2 marks a user cancel, with no token.
            dispatchResult(authorType, new AuthResult(authorType, 2, null, ""));
        }
    }

    /**
     * 认证授权错误通知
     *
     * @param error
     */
    protected final static void notifyError(String authorType, String error) {
        synchronized (LOCK) {
            // Result code 3 marks failure; the error text is passed on as the message.
            dispatchResult(authorType, new AuthResult(authorType, 3, null, error));
        }
    }

    private static void dispatchResult(String authorType, AuthResult result) {
        // With no callback registered for the platform, the result is dropped without notice.
        AuthCallback callback = callbacks.get(authorType);
        if (callback != null) {
            callback.onAuthResult(result.authorType, result.resultCode, result.token, result.message);
        }
        // Removal happens after the callback returns, so one authorize yields at most one result;
        // a callback that calls authorize again for the same platform from inside onAuthResult has
        // its new registration removed here.
        callbacks.remove(authorType);
    }

    public static final synchronized boolean handleWeixinResponse(BaseResp resp) {
        // Only SendAuth replies are handled, and only while a WeChat authorize is pending;
        // anything else returns false and is left to the caller.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && callbacks.get(ThirdAuthManager.WEIXIN) != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Bundle bd = new Bundle();
                    resp.toBundle(bd);
                    // The value under the _resp_url key becomes accessToken and the one under
                    // _resp_token becomes uid; expiresIn stays 0.
                    String token = bd.getString("_wxapi_sendauth_resp_url");
                    String share_id = bd.getString("_wxapi_sendauth_resp_token");

                    // A missing or empty value is reported as an error rather than as a success
                    // with no token.
                    if (token != null && !token.equals("")) {
                        AuthAccessToken authAccessToken = new AuthAccessToken(ThirdAuthManager.WEIXIN);
                        authAccessToken.uid = share_id;
                        authAccessToken.accessToken = token;
                        ThirdAuthManager.notifySuccess(ThirdAuthManager.WEIXIN, authAccessToken);
                    } else {
                        ThirdAuthManager.notifyError(ThirdAuthManager.WEIXIN, "");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ThirdAuthManager.notifyCancel(ThirdAuthManager.WEIXIN);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                // Denied, communication, send-failure, unsupported and any unlisted codes all
                // become an error with an empty message.
                default:
                    ThirdAuthManager.notifyError(ThirdAuthManager.WEIXIN, "");
                    break;
            }
            // True means the response was consumed and the pending WeChat callback has been called
            // and removed.
            return true;
        }
        return false;
    }

    /**
     * Carries the four values that dispatchResult unpacks into onAuthResult.
     */
    private static class AuthResult {
        private int resultCode;
        private AuthAccessToken token;
        private String message;
        private String authorType;

        private AuthResult(String authorType, int resultCode, AuthAccessToken token, String message) {
            this.resultCode = resultCode;
            this.token = token;
            this.message = message;
            this.authorType = authorType;
        }
    }
}
