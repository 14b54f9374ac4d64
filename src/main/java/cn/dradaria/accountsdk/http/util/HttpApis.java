/*
 * Static client for an account backend: the fields set by init hold the configuration, and each
 * method turns one account operation into a parameter map, posts it to a server path and parses
 * the reply into a response model. The operations cover SMS, email and image codes, sign-in and
 * sign-up, third-party binding, profile and password changes, and real-name data. Calls built on
 * ClientHttpRequestor start from genParameterMap, which holds device fields and a random token,
 * post to the .zte paths and get the body back as a String. Calls built on HttpRequestor start
 * from genSDKParamMap, MD5-encode passwords and read the body through getResult(). A third group
 * fills a key-sorted TreeMap, signs it with getSignToString and creaZteSign, and sends it with
 * doZtePost. All state lives in static fields, so init must run before any request; a caught
 * failure leaves a null body for the parse methods.
 */
package cn.dradaria.accountsdk.http.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.http.HttpApiConstants;
import cn.dradaria.accountsdk.http.model.ArrayResponse;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.accountsdk.http.model.ImageCodeResponse;
import cn.dradaria.accountsdk.http.model.ValueResponse;
import cn.dradaria.accountsdk.http.model.ZteLoginResponse;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpApis implements HttpApiConstants {
    /**
     * Application id sent as appid by the signed login calls and as zapp_id by loginBindProfile
     * and loginBindSignIn. Only the two longer init overloads assign it, so after the shortest
     * overload it keeps whatever value it had before, possibly null.
     */
    public static String mZteAppID;
    /**
     * HMAC key handed to creaZteSign; only the eight-argument init assigns it. While it is null,
     * creaZteSign catches the resulting exception and the signed request goes out with an empty
     * sign value.
     */
    public static String mZteAppScretId;
    /**
     * Sent as custom_made by every genParameterMap request; each init overwrites it with its
     * customType argument, null included.
     */
    public static String mCustomType = CustomType.COMMON;
    /**
     * Starts at RELEASE; init and setServerEnv overwrite it, and within this class it is only read
     * back through getServerEnv.
     */
    public static int mServerEnv = ServerEnvType.RELEASE;
    public static String mAppID; // 应用的唯一标识
    public static String mAppKey;// 应用的密钥
    /**
     * Request settings given to every ClientHttpRequestor built here. Each init replaces a null
     * argument with a new HttpRequestorParams, so the field is non-null after any init call but
     * still null before the first one.
     */
    public static HttpRequestorParams mParam;
    /**
     * Caller-supplied device data stored by reference: genParameterMap reads unique_id,
     * apk_version and lang from it and getUnionIdKey reads unique_id, so a null map makes those
     * methods throw NullPointerException.
     */
    public static Map<String, String> DEVICE_INFO_MAP;
    /**
     * Sent as account_sdk_version with every genParameterMap request.
     */
    public static final String ACCOUNT_SDK_VERSION = "1.1.0";
    /**
     * 服务器地址类型
     */
    public interface ServerEnvType {
        /**
         * Values for mServerEnv; init and setServerEnv accept any int without checking it against
         * these three.
         */
        int DEV = 0; // 0：开发环境
        int TEST = 1;// 1：测试环境
        int RELEASE = 2;// 2：正式环境
    }
    /**
     * 自定义类型
     * 
     */
    public interface CustomType {
        /**
         * Candidate values for mCustomType, whose default is COMMON; whichever string is stored is
         * sent as custom_made.
         */
        String PPTV = "pptv";
        String COMMON = "nubia";
    }

    /**
     * Shortest setup: it leaves mZteAppID and mZteAppScretId untouched, so the signed calls keep
     * values from an earlier init or null. It must run before any request because genParameterMap
     * dereferences DEVICE_INFO_MAP.
     */
    public static void init(String appId, String appKey, HttpRequestorParams params,
            Map<String, String> map, int severEnv, String customType) {
        mAppID = appId;
        mAppKey = appKey;
        mParam = params;
        // A null params is swapped for a default object rather than stored, so the
        // ClientHttpRequestor constructors below receive a non-null mParam once init has run.
        if (params == null) {
            mParam = new HttpRequestorParams();
        }
        DEVICE_INFO_MAP = map;
        mServerEnv = severEnv;
        mCustomType = customType;
    }

    /**
     * Same as the shortest overload plus mZteAppID; mZteAppScretId keeps its previous value, so
     * unless an eight-argument init ran earlier creaZteSign gets a null key and returns an empty
     * signature.
     */
    public static void init(String appId, String appKey, String ztePAppId,
            HttpRequestorParams params, Map<String, String> map,
            int severEnv, String customType) {
        mAppID = appId;
        mAppKey = appKey;
        mZteAppID = ztePAppId;
        mParam = params;
        if (params == null) {
            mParam = new HttpRequestorParams();
        }
        DEVICE_INFO_MAP = map;
        mServerEnv = severEnv;
        mCustomType = customType;
    }

    /**
     * Full setup including the HMAC secret read by loginOrCheckAccountZte, smsCodeLoginZte and
     * sendSmsCodeZte. The assignments are independent, so their order here has no effect.
     */
    public static void init(String appId, String appKey, String ztePAppId,
            String ztePAppSercet, HttpRequestorParams params, Map<String, String> map,
            int severEnv, String customType) {
        mZteAppScretId = ztePAppSercet;
        mAppID = appId;
        mAppKey = appKey;
        mZteAppID = ztePAppId;
        mParam = params;
        if (params == null) {
            mParam = new HttpRequestorParams();
        }
        DEVICE_INFO_MAP = map;
        mServerEnv = severEnv;
        mCustomType = customType;
    }

    /**
     * Overrides only the environment stored by init; every other configuration field stays as it
     * was.
     */
    public static void setServerEnv(int severEnv) {
        mServerEnv = severEnv;
    }

    public static int getServerEnv() {
        return mServerEnv;
    }

    /**
     * Builds a new mutable HashMap on each call so each request method can add its own keys
     * without affecting any other request. It fills device identity from DEVICE_INFO_MAP and
     * android.os.Build, mCustomType, the SDK version and a fresh random_token, and throws
     * NullPointerException if init has not supplied a device map.
     */
    public static Map<String, Object> genParameterMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unique_id", DEVICE_INFO_MAP.get("unique_id"));
        params.put("mobile_name", android.os.Build.DEVICE);
        params.put("mobile_model", android.os.Build.MODEL);
        params.put("system_model", android.os.Build.DISPLAY);
        params.put("apk_version", DEVICE_INFO_MAP.get("apk_version"));

        params.put("lang", Locale.getDefault().toString());
        params.put("custom_made", mCustomType);
        params.put("account_sdk_version", ACCOUNT_SDK_VERSION);
        // A new token on every call, so two otherwise identical requests still carry different
        // parameter sets.
        params.put("random_token", UUidUtil.randomToken());
        params.put("lang", DEVICE_INFO_MAP.get("lang"));
        SDKLogUtils.i(DEVICE_INFO_MAP.get("lang"));
        // Logged before callers add their own keys, so passwords, codes and tokens put in
        // afterwards do not show up in this debug line.
        SDKLogUtils.d("" + params.toString());
        return params;
    }

    /**
     * 同SDK接口服务端通信的父接口的必需参数
     */
    public static Map<String, Object> genSDKParamMap() {
        // Minimal base for the HttpRequestor calls: client_id is mAppID (null before init) and
        // lang is the default Locale's toString, for example zh_CN. Unlike genParameterMap it
        // never reads DEVICE_INFO_MAP, so it does not fail on a missing device map.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_id", mAppID);
        params.put("lang", Locale.getDefault().toString());
        return params;
    }

    /**
     * 发送短信验证码到手机上
     */
    public static CommonResponse sendAuthMessage(String mobile, int type) {
        // Shared SMS sender whose type selects the purpose on the server; the wrappers below pass
        // 0, 1, 2, 10, 14 and 18. Every call builds a new ClientHttpRequestor from the static
        // configuration as it stands at that moment.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("mobile", mobile); // 手机号
        params.put("type", type); // 操作类型
        try {
            // Only IOException and SecureClientException are caught. Either one leaves jsonContent
            // null, so CommonResponse.parse receives null and decides what a failed call looks
            // like; any other runtime exception reaches the caller. The other ClientHttpRequestor
            // methods handle failure the same way.
            jsonContent = httpRequest.doPost("/sms/fetch_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 检查短信验证码
     */
    public static CommonResponse checkAuthCode(String mobile, String verifyCode,
            int type) {
        // Counterpart of sendAuthMessage; the wrappers pair the two with the same type, 0 for
        // password retrieval, 1 for registration and 2 for third-account binding.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("mobile", mobile); // 手机号
        params.put("active_code", verifyCode); // 验证码
        params.put("type", type); // 操作类型
        try {
            jsonContent = httpRequest.doPost("/sms/check_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 根据手机号完成账号创建及设置密码
     */
    public static CommonResponse registerAndCreateNewPassword(String mobile,
            String password,
            String code, int type) {
        // The password is sent as given, without the MD5 step the HttpRequestor methods apply.
        // resetPassword calls this with type 0 and createPhoneAccount with type 1.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("mobile", mobile); // 手机号
        params.put("type", type); // 操作类型 0:重置/找回密码 1:注册
        params.put("active_code", code); // 验证码
        params.put("password", password); // 密码
        // login_tag is fixed at 1, as in checkIsEmailActive and loginOrCheckAccount.
        params.put("login_tag", 1);
        try {
            jsonContent = httpRequest.doPost("/sms/set_info.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 获取图形验证码
     */
    public static ImageCodeResponse fetchImageCode(int width, int height) {
        // Uses doGetImage, which yields raw bytes instead of text, and hands them to
        // ImageCodeResponse.parse; width and height are sent as given, with no range check.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        SDKLogUtils.d("fetchImageCode()");
        Map<String, Object> params = genParameterMap();
        params.put("height", height); // 图片高度
        params.put("width", width); // 图片宽度
        byte[] body = null;
        try {
            // After a caught exception body stays null and ImageCodeResponse.parse receives null.
            body = httpRequest.doGetImage("/captcha/fetch_code.zte", params, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return ImageCodeResponse.parse(body);
    }

    /**
     * 检测图形验证码
     */
    public static CommonResponse checkImageCode(String captcha) {
        // Sends the typed captcha text on top of the common device fields and nothing else.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("captcha", captcha); // 图形验证码
        try {
            jsonContent = httpRequest.doPost("/captcha/check_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 发送邮件到邮箱,用以注册，找回密码
     */
    public static CommonResponse fetchEmail(String email, int type, String password,
            String captcha,
            int again) {
        // Shared email sender: the wrappers use type 4 for registration and 3 for password
        // retrieval, with again 0 for a first send and 1 for a resend; the resend forms pass empty
        // strings for password and captcha.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("email", email); // 用户邮箱
        params.put("type", type); // 操作类型
        params.put("password", password); // new password
        params.put("captcha", captcha); // 验证码
        params.put("again", again); // 再次发送
        try {
            jsonContent = httpRequest.doPost("/email/fetch_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 检测邮箱是否已经激活(注册，找回密码)
     */
    public static CommonResponse checkIsEmailActive(String email, String captcha,
            int type) {
        // Reused by checkIsRegisterMailActive with type 4, the type sendRegisterMail and
        // sendRegisterMailAgain use, so a check matches the mail it follows.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("email", email); // 用户邮箱
        params.put("password", captcha);
        params.put("type", type); // 操作类型
        params.put("login_tag", 1);
        try {
            jsonContent = httpRequest.doPost("/email/check_active.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 检测注册邮箱是否已经激活
     */
    public static CommonResponse checkIsRegisterMailActive(String email, String captcha) {
        return checkIsEmailActive(email, captcha, 4);
    }

    /**
     * 使用第三方账号登陆
     */
    public static CommonResponse thirdAccountLogin(String nickName,
            String figureUrl,
            String unionId, String wxOpenId, String accessToken, int thirdAccountType) {
        // A null or empty nickname becomes an empty string before it reaches getUnionIdKey, so the
        // concatenated key never contains the text null for this field.
        if (nickName == null || TextUtils.isEmpty(nickName)) nickName = "";
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        // Seconds since the epoch narrowed to int; the value fits while the second count stays
        // below Integer.MAX_VALUE. The same variable feeds union_id_time and the hash, so the
        // server can recompute the key from the sent fields.
        long ctime = System.currentTimeMillis() / 1000;
        int timestamp = (int) (ctime);
        params.put("union_id", unionId); // 拉取到的微信用户unionId
        params.put("union_id_time", timestamp); // unionId拉取时间，单位：秒
        // Example: unionId "u1", nickname "", unique_id "d9" and timestamp 1000 concatenate to
        // "u1d91000", which is then hashed; a null result from getUnionIdKey is put here
        // unchanged.
        params.put("union_id_key", getUnionIdKey(unionId, nickName, timestamp)); // unionId + nick_name + unique_id + union_id_time 拼接后进行sha1加密
        params.put("third_account_type", thirdAccountType); // 第三方账号类型
        params.put("access_token", accessToken); // 从微信或者QQ拉取的用户accessToken
        // Type 2 needs an open id: a null or empty wxOpenId throws IllegalArgumentException before
        // any request, and nothing here catches it. Every other type sends an empty open_id.
        if (thirdAccountType == 2) {
            if (TextUtils.isEmpty(wxOpenId)) {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }

            params.put("open_id", wxOpenId);// 从微信拉取的用户openid
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickName); // 从微信拉取的用户昵称
        params.put("figure", figureUrl); // 微信从拉取到的头像图片地址
        try {
            jsonContent = httpRequest.doPost("/third_account/login.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 上报第三方账号的绑定关系
     */
    public static CommonResponse bindThirdAccontWhenLoggedIn(String nickName,
            String figureUrl,
            String unionId, String accessToken, String wxOpenId, String tokenId,
            int thirdAccountType) {
        // Same nickname normalisation, union-id key and open-id rule as thirdAccountLogin, plus
        // the token_id of the logged-in user.
        if (nickName == null || TextUtils.isEmpty(nickName)) {
            nickName = "";
        }

        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        long ctime = System.currentTimeMillis() / 1000;
        int timestamp = (int) (ctime);
        params.put("union_id", unionId); // 拉取到的微信用户unionId
        params.put("union_id_time", timestamp); // unionId拉取时间，单位：秒
        params.put("union_id_key", getUnionIdKey(unionId, nickName, timestamp)); // unionId + nick_name + unique_id + union_id_time 拼接后进行sha1加密
        params.put("third_account_type", thirdAccountType); // 第三方账号类型
        params.put("access_token", accessToken); // 从微信或者QQ拉取的用户accessToken
        if (thirdAccountType == 2) {
            if (TextUtils.isEmpty(wxOpenId)) {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }

            params.put("open_id", wxOpenId);// 从微信拉取的用户openid
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickName); // 从微信拉取的用户昵称
        params.put("figure", figureUrl); // 微信从拉取到的头像图片地址
        params.put("token_id", tokenId); // token_id
        try {
            jsonContent = httpRequest.doPost("/third_account/bind_third_account.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 解除第三方账号的绑定关系
     */
    public static CommonResponse unbindThirdAccontWhenLoggedIn(String tokenId,
            int thirdAccountType) {
        // No union-id key is needed here: the account type and the session token alone identify
        // the binding to remove.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("third_account_type", thirdAccountType); // 第三方账号类型
        params.put("token_id", tokenId); // token_id
        try {
            jsonContent = httpRequest.doPost("/third_account/unbind_third_account.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 第三方账号登陆后上报账号密码
     * 
     */
    public static CommonResponse loginAndBindToExistAccount(String nickName,
            String figureUrl,
            String unionId, String accessToken, String wxOpenId, String username,
            String password, int thirdAccountType) {
        // Builds the same third-account fields as thirdAccountLogin and adds the existing
        // account's username and password, with the password sent unhashed.
        if (nickName == null || TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        long ctime = System.currentTimeMillis() / 1000;
        int timestamp = (int) (ctime);
        params.put("union_id", unionId); // 拉取到的微信用户unionId
        params.put("union_id_time", timestamp); // unionId拉取时间，单位：秒
        params.put("union_id_key", getUnionIdKey(unionId, nickName, timestamp)); // unionId + nick_name + unique_id + union_id_time 拼接后进行sha1加密
        params.put("third_account_type", thirdAccountType); // 第三方账号类型
        params.put("access_token", accessToken); // 从微信或者QQ拉取的用户accessToken
        if (thirdAccountType == 2) {
            if (TextUtils.isEmpty(wxOpenId)) {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }

            params.put("open_id", wxOpenId);// 从微信拉取的用户openid
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickName); // 从微信拉取的用户昵称
        params.put("figure", figureUrl); // 微信从拉取到的头像图片地址
        params.put("username", username); // 登陆用户名（手机 or 邮箱）
        params.put("password", password); // 用户密码
        try {
            jsonContent = httpRequest.doPost("/third_account/bind_exist_account.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 获取短信验证码
     */
    public static CommonResponse fetchSmsCode(String phone, int type) {
        // First of the HttpRequestor group: doPost returns an object whose getResult() supplies
        // the body text, and the catch takes any Exception, so a failure anywhere in that chain,
        // getResult included, leaves jsonContent null for the parser.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("phone", phone); // 手机号
        params.put("type", type); // 短信验证码类型
        // Logged after phone and type are added, so both appear in the debug output.
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doPost("/v1/sms/code/send", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 验证短信验证码
     */
    public static CommonResponse smsCodeCheck(String phone, int type,
            String code) {
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("phone", phone); // 手机号
        params.put("type", type); // 短信验证码类型
        params.put("code", code);
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doPost("/v1/sms/code/check", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 验证短信验证码并登录
     */
    public static ValueResponse oauthSignin(String phone, String password,
            String code, String scope) {
        // A null or empty password is sent as an empty string, and any other password as
        // MD5Util.encode(password). Null code and scope become empty strings so that both keys are
        // always present.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("username", phone); // 登录号码(手机号码或邮箱地址)
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)
        }
        params.put("code", code == null ? "" : code);// 验证码
        params.put("scope", scope == null ? "" : scope);// 请求scope
        try {
            jsonContent = httpRequest.doPost("/oauth2/signin", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parsed as ValueResponse, as are the other sign-in, sign-up, social and password-check
        // calls in this group.
        return ValueResponse.parse(jsonContent);
    }

    /**
     * 手机号注册
     */
    public static ValueResponse oauthSignup(String phone, String password,
            String code, String scope) {
        // Same password and null handling as oauthSignin, but the number is sent under phone
        // instead of username.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("phone", phone); // 手机号
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)
        }
        params.put("code", code == null ? "" : code);// 验证码
        params.put("scope", scope == null ? "" : scope);// 请求scope
        try {
            jsonContent = httpRequest.doPost("/oauth2/signup", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * 第三方登录
     */
    public static ValueResponse oauthSocialSignin(String socialAccessToken,
            String socialOpenId,
            int socialAccountType, String scope) {
        // Sends no password or code: only scope is defaulted to an empty string when null, and the
        // token, open id and type go through as given, nulls included.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("social_access_token", socialAccessToken); // 第三方token
        params.put("social_open_id", socialOpenId);// 第三方openid
        params.put("social_account_type", socialAccountType);// 第三方token类型
        params.put("scope", scope == null ? "" : scope);// 需要获取 token 拥有的权限scope
        try {
            jsonContent = httpRequest.doPost("/oauth2/social/signin", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * 第三方账号绑定手机号码
     */
    public static ValueResponse oauthSocialBind(String socialAccessToken,
            String socialOpenId, int socialAccountType, String phone,
            String password, String code, String scope) {
        // The parameter map is identical to oauthSocialBindCreate's; only the path differs, so the
        // choice between binding and creating is made by which method is called.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("social_access_token", socialAccessToken); // 第三方token
        params.put("social_open_id", socialOpenId);// 第三方openid
        params.put("social_account_type", socialAccountType);// 第三方token类型
        params.put("phone", phone);// 手机号
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)
        }
        params.put("code", code == null ? "" : code);// 验证码
        params.put("scope", scope == null ? "" : scope);// 请求scope
        try {
            jsonContent = httpRequest.doPost("/oauth2/social/bind", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * 创建注册第三方账号并绑定手机号码
     */
    public static ValueResponse oauthSocialBindCreate(String socialAccessToken,
            String socialOpenId, int socialAccountType, String phone,
            String password, String code, String scope) {
        // Same map as oauthSocialBind, posted to the create path.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("social_access_token", socialAccessToken); // 第三方token
        params.put("social_open_id", socialOpenId);// 第三方openid
        params.put("social_account_type", socialAccountType);// 第三方token类型
        params.put("phone", phone);// 手机号
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)
        }
        params.put("code", code == null ? "" : code);// 验证码
        params.put("scope", scope == null ? "" : scope);// 请求scope
        try {
            jsonContent = httpRequest.doPost("/oauth2/social/bind/create", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * 第三方账号绑定已有账号
     */
    public static ValueResponse oauthSocialBindUpdate(String socialAccessToken,
            String socialOpenId, int socialAccountType, String username,
            String password, String scope) {
        // Binds to an account identified by username and password; unlike the two methods above it
        // sends no SMS code.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("social_access_token", socialAccessToken); // 第三方token
        params.put("social_open_id", socialOpenId);// 第三方openid
        params.put("social_account_type", socialAccountType);// 第三方token类型
        params.put("username", username);// 登录号码
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)
        }
        params.put("scope", scope == null ? "" : scope);// 请求scope
        try {
            jsonContent = httpRequest.doPost("/oauth2/social/bind/update", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * 设置密码
     */
    public static CommonResponse userPasswordSet(String accessToken, String password,
            String code) {
        // Here code is put as given, null included, whereas the sign-in methods turn a null code
        // into an empty string.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);// access_token
        params.put("code", code);// 验证码
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)
        }
        try {
            jsonContent = httpRequest.doPost("/user/password/set", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 注销
     */
    public static CommonResponse userSignout(String accessToken,
            boolean singleSignOut) {
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);// access_token
        // The boolean goes out as the string "true" or "false".
        params.put("single_sign_out", String.valueOf(singleSignOut));// 是否仅注销当前的登录渠道
        try {
            jsonContent = httpRequest.doPost("/user/signout", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 重置密码
     */
    public static CommonResponse resetPassword(String mobile, String password,
            String code) {
        return registerAndCreateNewPassword(mobile, password, code, 0);
    }

    /**
     * 发送短信验证码到手机上（找回密码） type 0:重置/找回密码 1:注册
     */
    public static CommonResponse fetchRetrievePasswordSmsCode(String mobile) {
        return sendAuthMessage(
                mobile,
                0);
    }

    /**
     * 检查短信验证码（找回密码） type 0:重置/找回密码 1:验证手机 2:创建第三方账号并绑定手机
     */
    public static CommonResponse checkRetrievePasswordSmsCode(String mobile,
            String activeCode) {
        return checkAuthCode(mobile, activeCode,
                0);
    }

    /**
     * 使用第三方账号登陆(手机号绑定)
     */
    public static CommonResponse thirdAccountloginByBindMobile(String mobile,
            String password, String nickName,
            String figureUrl, String unionId, String wxOpenId,
            String accessToken, int thirdAccountType,
            String activeCode) {
        // Combines the third-account fields of thirdAccountLogin with a mobile number, its SMS
        // active_code and a new password sent unhashed; the same wxOpenId rule can throw before
        // any request.
        if (nickName == null || TextUtils.isEmpty(nickName)) { // 昵称可能有的第三方没有，设置为空字符串
            nickName = "";
        }
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        long ctime = System.currentTimeMillis() / 1000;
        int timestamp = (int) (ctime);
        params.put("union_id", unionId); // 拉取到的微信用户unionId
        params.put("union_id_time", timestamp); // unionId拉取时间，单位：秒
        params.put("union_id_key", getUnionIdKey(unionId, nickName, timestamp)); // unionId + nick_name + unique_id + union_id_time 拼接后进行sha1加密
        params.put("third_account_type", thirdAccountType); // 第三方账号类型
        params.put("access_token", accessToken); // 从微信或者QQ拉取的用户accessToken
        if (thirdAccountType == 2) {
            if (TextUtils.isEmpty(wxOpenId)) {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }
            params.put("open_id", wxOpenId);// 从微信拉取的用户openid
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickName); // 从微信拉取的用户昵称
        params.put("figure", figureUrl); // 微信从拉取到的头像图片地址
        params.put("mobile", mobile); // 手机号
        params.put("active_code", activeCode); // 短信验证码
        params.put("password", password); // 用户设置的密码
        try {
            jsonContent = httpRequest.doPost("/third_account/bind_new_mobile.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 重设密码
     */
    public static CommonResponse authPasswordReset(String email,
            String captcha, String password) {
        // Only a null password becomes an empty string; an empty string still goes through
        // MD5Util.encode, unlike the TextUtils.isEmpty checks in the other HttpRequestor methods.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("phone", email); // 手机号 or 邮箱
        params.put("code", captcha); // 验证码
        if (password == null) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)

        }
        try {
            jsonContent = httpRequest.doPost("/oauth2/password/reset", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 检测第三方登陆时对应第三方账号的邮箱是否存在
     */
    public static CommonResponse checkIsEmailActiveToBindThirdAccount(
            String username,
            String password) {
        // Sends the username under the email key, with the password unhashed, on top of the common
        // device fields.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("email", username); // 用户邮箱
        params.put("password", password); // 账户密码
        try {
            jsonContent = httpRequest
                    .doPost("/third_account/check_bind_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 第三方登陆后，使用邮箱账号登陆后绑定
     */
    public static CommonResponse fetchEmailToBindThirdAccount(String email,
            String figureUrl,
            String password, String captcha, String nickName, String unionId,
            String wxOpenId, String accessToken, int thirdAccountType,
            int again) {
        // Third-account fields plus the email data; again is 0 for the first mail and 1 for a
        // resend, as sendEmailToBindThirdAccount and sendEmailToBindThirdAccountAgain pass it.
        if (nickName == null || TextUtils.isEmpty(nickName)) { // 昵称可能有的第三方没有，设置为空字符串
            nickName = "";
        }
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        long ctime = System.currentTimeMillis() / 1000;
        int timestamp = (int) (ctime);
        params.put("union_id", unionId); // 拉取到的微信用户unionId
        params.put("union_id_time", timestamp); // unionId拉取时间，单位：秒
        params.put("union_id_key", getUnionIdKey(unionId, nickName, timestamp)); // unionId + nick_name + unique_id + union_id_time 拼接后进行sha1加密
        params.put("third_account_type", thirdAccountType); // 第三方账号类型
        params.put("access_token", accessToken); // 从微信或者QQ拉取的用户accessToken
        if (thirdAccountType == 2) {
            if (TextUtils.isEmpty(wxOpenId)) {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }
            params.put("open_id", wxOpenId);// 从微信拉取的用户openid
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickName); // 从微信拉取的用户昵称
        params.put("figure", figureUrl); // 微信从拉取到的头像图片地址
        params.put("email", email); // 邮箱地址
        params.put("captcha", captcha); // 验证码
        params.put("password", password); // 密码
        params.put("again", again); // 重新发送邮件
        try {
            jsonContent = httpRequest.doPost("/third_account/fetch_bind_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 使用第三方账号登陆后检测注册邮箱是否已经激活
     */
    public static CommonResponse checkSupplementEmailIsActive(String email,
            String tokenId) {
        // Identifies the user by session token and sends the address to check alongside it.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("email", email); // 邮箱地址
        params.put("token_id", tokenId); // 用户tokenid
        try {
            jsonContent = httpRequest.doPost("/third_account/check_supplement_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 发送身份验证（邮件或短信）
     */
    public static CommonResponse userVerify(String tokenId, int verifyType,
            int again) {
        // The wrappers below differ only in again, 0 for a first send and 1 for a resend, and pass
        // verifyType through unchanged, so userVerifyByEmail and userVerifyByMobile build
        // identical requests for the same arguments.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // tokenId
        params.put("verify_type", verifyType); // 验证方式
        params.put("again", again); // again 重新发送
        try {
            jsonContent = httpRequest.doPost("/profile/user_verify.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 检测是否有邮箱验证
     */
    public static CommonResponse checkVerifyEmailIsActive(String tokenId) {
        // Only the session token is sent; the address under check is not part of the request.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // 用户tokenid
        try {
            jsonContent = httpRequest.doPost("/email/user_verify_check.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 检测修改后的邮箱是否已经激活
     */
    public static CommonResponse checkModifyEmailIsActive(String tokenId) {
        // Same shape as checkVerifyEmailIsActive, posted to the modify-email check path.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // 用户tokenid
        try {
            jsonContent = httpRequest.doPost("/email/modify_email_check.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 发送修改邮箱的邮件
     * 
     */
    public static CommonResponse fetchEmailToModifyEmailAddress(String email,
            String tokenId,
            String verifyCode, String captcha, int again) {
        // This overload takes email first and tokenId second and posts to the modify path; the
        // four-argument overload below takes tokenId first and posts to the supplement path, so
        // the number of arguments decides which endpoint is reached.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("email", email); // 邮箱地址
        params.put("token_id", tokenId); // token_id
        params.put("verify_code", verifyCode); // 手机验证码
        params.put("captcha", captcha); // 验证码
        params.put("again", again); // 重新发送邮件
        try {
            jsonContent = httpRequest.doPost("/email/fetch_modify_email.zte",
                    params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 第三方登陆后发送补充邮箱的邮件
     * 
     */
    public static CommonResponse fetchEmailToModifyEmailAddress(String tokenId,
            String email, String captcha, int again) {
        // Reached through modifyEmailAddressSupplement with again 0 and through
        // modifyEmailAddressSupplementAgain with again 1 and an empty captcha.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("email", email); // 邮箱地址
        params.put("token_id", tokenId); // token_id
        params.put("captcha", captcha); // 验证码
        params.put("again", again); // 重新发送邮件
        try {
            jsonContent = httpRequest.doPost("/third_account/fetch_supplement_email.zte",
                    params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 通过邮箱发起身份验证
     */
    public static CommonResponse userVerifyByEmail(String tokenId, int verifyType) {
        // Builds the same request as userVerifyByMobile; only the verifyType the caller passes
        // tells the two apart.
        return userVerify(tokenId, verifyType, 0);
    }

    public static CommonResponse userVerifyByEmailAgain(String tokenId,
            int verifyType) {
        return userVerify(tokenId, verifyType, 1);
    }

    /**
     * 通过手机发起身份验证
     */
    public static CommonResponse userVerifyByMobile(String tokenId, int verifyType) {
        return userVerify(tokenId, verifyType, 0);
    }

    public static CommonResponse userVerifyByMobileAgain(String tokenId,
            int verifyType) {
        return userVerify(tokenId, verifyType, 1);
    }

    /**
     * 短信验证，查询短信验证是否正确
     * 
     */
    public static CommonResponse checkUserVerifySmsCode(String tokenId,
            String verifyCode) {
        // Checks a code sent by userVerify, keyed by the session token rather than by a mobile
        // number.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // token_id
        params.put("active_code", verifyCode); // 短信验证码
        try {
            jsonContent = httpRequest.doPost("/sms/user_verify_check.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 发送修改手机号的短信验证码
     */
    public static CommonResponse sendSmsCodeToModifyPhone(String tokenId, String mobile,
            String verifyCode) {
        // Carries the earlier verification code together with the number that is to receive a
        // fresh code; modifyMobile later sends both that verify_code and the new number's
        // active_code.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("mobile", mobile); // 手机号
        params.put("token_id", tokenId); // 用户tokenid
        params.put("verify_code", verifyCode); // 手机验证码
        try {
            jsonContent = httpRequest.doPost("/sms/fetch_modify_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 获取唯一码
     * 
     */
    public static CommonResponse fetchUniqueCode(String tokenId) {
        // Uses the three-argument doPost with a null third argument, unlike the two-argument form
        // the other calls here use.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // tokenId
        try {
            jsonContent = httpRequest.doPost("/profile/fetch_unique_code.zte", params, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 拉取第三方账号的绑定情况
     * 
     */
    public static CommonResponse fetThirdAccountBindRelation(String tokenId) {
        // Token-only request on top of the common device fields; the binding data comes back
        // inside the CommonResponse.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // tokenId
        try {
            jsonContent = httpRequest.doPost("/third_account/fetch_bind_relation.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 修改密码并设置新密码
     * 
     */
    public static CommonResponse changeAccountPassword(String tokenId,
            String prePassword,
            String newPassword) {
        // Both passwords are sent as given; the HttpRequestor counterpart updateUserPassword
        // MD5-encodes them.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // tokenId
        params.put("old_password", prePassword); // 旧密码
        params.put("new_password", newPassword); // 新密码
        try {
            jsonContent = httpRequest.doPost("/profile/change_password.zte", params);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 修改用户头像
     * 
     */
    public static CommonResponse changeUserAvatar(String tokenId, File avatar) {
        // The file goes in its own map under the part name avatar and is passed to the
        // four-argument doPost with a null last argument; this method does not check that the file
        // exists.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // tokenId
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("avatar", avatar);
        try {
            jsonContent = httpRequest.doPost("/profile/change_avatar.zte", params, fileMap, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 修改用户的基本信息
     */
    public static CommonResponse changeUserInfo(String tokenId, String value,
            String type) {
        // Here type is a String, while the HttpRequestor counterpart updateUserProfile takes an
        // int.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId); // tokenId
        params.put("content", value); // 修改内容
        params.put("type", type); // 修改类型
        // The logged map includes token_id next to the new content.
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doPost("/profile/user/basic_update.zte", params);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 重新发送修改邮箱的邮件
     * 
     */
    public static CommonResponse sendEmailToModifyEmailAddressAgain(String oldEmail,
            String tokenId, String verifyCode) {
        // Five arguments select the modify-path overload; the resend uses an empty captcha and
        // again 1.
        return fetchEmailToModifyEmailAddress(oldEmail, tokenId,
                verifyCode, "", 1);
    }

    /**
     * 发送补充邮箱的邮件
     * 
     */
    public static CommonResponse modifyEmailAddressSupplement(String tokenId,
            String email,
            String captcha) {
        // Four arguments select the supplement-path overload, first send with again 0.
        return fetchEmailToModifyEmailAddress(tokenId, email, captcha, 0);
    }

    public static CommonResponse modifyEmailAddressSupplementAgain(String tokenId,
            String email) {
        // Resend form of the supplement mail: empty captcha and again 1.
        return fetchEmailToModifyEmailAddress(tokenId, email, "", 1);
    }

    /**
     * 发送修改邮箱的邮件
     * 
     */
    public static CommonResponse sendEmailToModifyEmailAddress(String oldEmail,
            String tokenId,
            String newEmail, String captcha) {
        // Five arguments with again 0, the first-send form of the modify-path overload.
        return fetchEmailToModifyEmailAddress(oldEmail, tokenId,
                newEmail, captcha, 0);
    }

    /**
     * 重新发送绑定第三方账号的邮件
     * 
     */
    public static CommonResponse sendEmailToBindThirdAccountAgain(String email,
            String figureUrl,
            String nickName, String unionId, String wxOpenId, String accessToken,
            int thirdAccountType) {
        // Resend: password and captcha are empty strings and again is 1; a null nickname is turned
        // into an empty string before the call.
        return fetchEmailToBindThirdAccount(email, figureUrl, "", "",
                TextUtils.isEmpty(nickName) ? "" : nickName, unionId,
                wxOpenId, accessToken, thirdAccountType,
                1);
    }

    /**
     * 发送绑定第三方账号的邮件
     * 
     */
    public static CommonResponse sendEmailToBindThirdAccount(String email,
            String figureUrl,
            String password, String captcha, String nickName, String unionId,
            String wxOpenId, String accessToken, int thirdAccountType) {
        // First send with again 0; password and captcha come from the caller.
        return fetchEmailToBindThirdAccount(email, figureUrl, password, captcha,
                TextUtils.isEmpty(nickName) ? "" : nickName, unionId, wxOpenId,
                accessToken, thirdAccountType,
                0);
    }

    /**
     * 重新发送注册邮件
     * 
     */
    public static CommonResponse sendRegisterMailAgain(String email) {
        // Type 4 with again 1 and empty password and captcha.
        return fetchEmail(email,
                4,
                "", "", 1);
    }

    /**
     * 发送注册邮件
     * 
     */
    public static CommonResponse sendRegisterMail(String email, String password,
            String captcha) {
        // Type 4 with again 0, carrying the chosen password and captcha.
        return fetchEmail(email,
                4,
                password, captcha, 0);
    }

    /**
     * 重新发送找回密码邮件
     * 
     */
    public static CommonResponse sendRetrievePasswordMailAgain(String email) {
        // Type 3 with again 1 and empty password and captcha.
        return fetchEmail(email,
                3,
                "", "",
                1);
    }

    /**
     * 发送找回密码邮件
     * 
     */
    public static CommonResponse sendRetrievePasswordMail(String email,
            String password,
            String captcha) {
        // Type 3 with again 0, carrying the new password and captcha.
        return fetchEmail(email,
                3,
                password, captcha,
                0);
    }

    /**
     * 发送短信验证码到手机上 type 0:重置/找回密码 1:注册
     */
    public static CommonResponse fetchRegisterSmsCode(String mobile) {
        // Type 1, the same type checkRegisterSmsCode uses.
        return sendAuthMessage(mobile, 1);
    }

    /**
     * 检查短信验证码 type 0:重置/找回密码 1:验证手机 2:创建第三方账号并绑定手机
     */
    public static CommonResponse checkRegisterSmsCode(String mobile,
            String activeCode) {
        // Type 1, matching fetchRegisterSmsCode.
        return checkAuthCode(mobile, activeCode,
                1);
    }

    /**
     * 根据手机号完成账号创建及设置密码
     */
    public static CommonResponse createPhoneAccount(String mobile, String password,
            String activeCode) {
        // Type 1 selects the register branch of registerAndCreateNewPassword.
        return registerAndCreateNewPassword(mobile, password, activeCode,
                1);
    }

    /**
     * 检查账号渠道
     */
    public static CommonResponse CheckAccountChannle(String mobile) {
        // HttpRequestor call that sends the number under mobile, not under phone as fetchSmsCode
        // does.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("mobile", mobile);
        try {
            jsonContent = httpRequest.doPost("/oauth2/bindchannel", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    // 生成UnionIdKey
    public static String getUnionIdKey(String unionId, String nickName,
            int timestamp) {
        // Reads unique_id from DEVICE_INFO_MAP, so init must have run. A null unionId or a missing
        // unique_id is concatenated as the text null.
        String imeiString = DEVICE_INFO_MAP.get("unique_id");
        String unionIdKey = unionId + nickName + imeiString + timestamp;
        String unionIdKeyendStr = null;
        try {
            // If Sha1.doSha1 throws NoSuchAlgorithmException the stack trace is printed and the
            // method returns null, which callers put straight into union_id_key.
            unionIdKeyendStr = Sha1.doSha1(unionIdKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return unionIdKeyendStr;
    }

    /**
     * Method: userPasswordEmptyCheck
     * <p>
     * Method Description: 检查用户密码是否为空
     * <p>
     * 
     */
    public static ValueResponse userPasswordEmptyCheck(String accessToken) {
        // Sends only the access token; the answer is parsed as a ValueResponse.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        try {
            jsonContent = httpRequest.doPost("/user/password/empty/check", params)
                    .getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * Method: userPasswordCheck
     * <p>
     * Method Description: 检查用户密码是否正确
     * <p>
     * 
     */
    public static ValueResponse userPasswordCheck(String accessToken, String password) {
        // Same empty-or-MD5 password rule as oauthSignin, checked against the account behind the
        // access token.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", MD5Util.encode(password)); // 登录密码(MD5加密)
        }
        try {
            jsonContent = httpRequest.doPost("/user/password/check", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * Method: updateUserProfile
     * <p>
     * Method Description: 更新用户信息
     * <p>
     */
    public static CommonResponse updateUserProfile(String accessToken,
            String value, int type) {
        // Integer type; the map, access token included, is logged before sending.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        params.put("content", value);
        params.put("type", type);
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doPost("/user/profile/update", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: getUserInfo
     * <p>
     * Method Description: 获取用户信息
     * <p>
     */
    public static CommonResponse getUserInfo(String accessToken) {
        // One of two HttpRequestor calls that use doGet; the parameter map is handed to doGet just
        // as other methods hand it to doPost.
        HttpRequestor httpRequest = new HttpRequestor();
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        SDKLogUtils.d(params.toString());
        String jsonContent = null;
        try {
            jsonContent = httpRequest.doGet("/user/profile/more", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: updateUserPassword
     * <p>
     * Method Description: 更新用户密码
     * <p>
     */
    public static CommonResponse updateUserPassword(String accessToken,
            String oldPassword,
            String newPassword, String authCode) {
        // Each password is encoded separately, and a null or empty one becomes an empty string; a
        // null authCode also becomes an empty string.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        if (TextUtils.isEmpty(oldPassword)) {
            params.put("old_password", "");
        } else {
            params.put("old_password", MD5Util.encode(oldPassword)); // 登录密码(MD5加密)
        }
        if (TextUtils.isEmpty(newPassword)) {
            params.put("new_password", "");
        } else {
            params.put("new_password", MD5Util.encode(newPassword)); // 登录密码(MD5加密)
        }
        params.put("auth_code", authCode == null ? "" : authCode);
        try {
            jsonContent = httpRequest.doPost("/user/password/update", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: updateUserAvatar
     * <p>
     * Method Description: 更新用户头像
     * <p>
     */
    public static CommonResponse updateUserAvatar(String accessToken, File avatar) {
        // Multipart upload like changeUserAvatar, but authenticated by access_token and read
        // through getResult.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("avatar", avatar);
        try {
            jsonContent = httpRequest
                    .doPost("/user/avatar/update", params, fileMap, null).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: getSocialBindList
     * <p>
     * Method Description: 获取第三方账号列表
     * <p>
     */
    public static ArrayResponse getSocialBindList(String accessToken) {
        // GET request whose body is parsed as ArrayResponse, the only list-shaped result in this
        // class.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doGet("/social/bind/list", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ArrayResponse.parse(jsonContent);
    }

    /**
     * Method: socialBind
     * <p>
     * Method Description: 绑定第三方账号
     * <p>
     */
    public static CommonResponse socialBind(String accessToken, String authCode,
            String socialAccessToken, String socialOpenId, int socialAccountType) {
        // Values are put as given, nulls included; the debug log shows all of them, both tokens
        // among them.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        params.put("auth_code", authCode);
        params.put("social_access_token", socialAccessToken);
        params.put("social_open_id", socialOpenId);
        params.put("social_account_type", socialAccountType);
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doPost("/social/bind", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: socialUnbind
     * <p>
     * Method Description: 解绑第三方账号
     * <p>
     */
    public static CommonResponse socialUnbind(String accessToken, String authCode,
            int socialAccountType) {
        // Unbinds by account type alone, with authCode and the access token; the map is logged
        // before sending.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("access_token", accessToken);
        params.put("auth_code", authCode);
        params.put("social_account_type", socialAccountType);
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doPost("/social/unbind", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: loginBindProfile
     * <p>
     * Method Description: 第三方账号授权登陆后获取uid
     * <p>
     */
    public static ValueResponse loginBindProfile(String socialAccesToken) {
        // Adds zapp_id from mZteAppID, which is null unless one of the longer init overloads set
        // it.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("social_access_token", socialAccesToken);
        params.put("zapp_id", mZteAppID);
        try {
            jsonContent = httpRequest.doPost("/oauth2/bindprofile", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**
     * Method: loginBindSignIn
     * <p>
     * Method Description: 第三方账号授权登陆后账号登陆
     * <p>
     */
    public static ValueResponse loginBindSignIn(String socialAccesToken) {
        // Same map as loginBindProfile, posted to the bindsignin path.
        HttpRequestor httpRequest = new HttpRequestor();
        String jsonContent = null;
        Map<String, Object> params = genSDKParamMap();
        params.put("social_access_token", socialAccesToken);
        params.put("zapp_id", mZteAppID);
        try {
            jsonContent = httpRequest.doPost("/oauth2/bindsignin", params).getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ValueResponse.parse(jsonContent);
    }

    /**************** ZTE ******************/
    public static String getSignToString(Map<String, Object> paramsMap) {
        // Joins the entries as key=value pairs separated by &, in the map's iteration order and
        // without URL encoding. With a TreeMap that order is sorted by key, so appid=A, phone=P,
        // timestamp=T give "appid=A&phone=P&timestamp=T"; an empty map yields an empty string.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int size = paramsMap.size();
        Iterator<Map.Entry<String, Object>> iter = paramsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> item = iter.next();
            sb.append(item.getKey());
            sb.append("=");
            // StringBuilder.append(Object) uses String.valueOf, so a null value becomes the text
            // null and a Long timestamp becomes its decimal digits.
            sb.append(item.getValue());
            // The counter leaves out the separator after the last entry, so a non-empty map never
            // produces a string ending in &.
            if (i < size - 1) {
                sb.append("&");
            }
            i++;

        }
        return sb.toString();
    }

    /**
     * Computes HMAC-SHA256 over the UTF-8 bytes of source, Base64-encodes the 32-byte MAC with
     * NO_WRAP, then URL-encodes that text so +, / and = survive in a form body. Any exception,
     * such as a null source or key, is caught and an empty string is returned.
     */
    public static String creaZteSign(String source, String secretKey) {
        String signStr2 = "";
        try {
            SDKLogUtils.d("creaZteSign strToSign：" + source);
            final String HmacSHA256 = "HmacSHA256";
            Mac mac = Mac.getInstance(HmacSHA256);
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), 0, secretKey.length(),
                    HmacSHA256));
            byte[] hash = mac.doFinal(source.getBytes("UTF-8"));
            // A 32-byte MAC becomes a 44-character Base64 string ending in a single =, which
            // URLEncoder then turns into %3D.
            String signStr = Base64.encodeToString(hash, Base64.NO_WRAP);
            SDKLogUtils.d("creaZteSign signStr：" + signStr + ",end。");
            signStr2 = java.net.URLEncoder.encode(signStr, "utf-8");
            SDKLogUtils.d("creaZteSign signStr2：" + signStr2 + ",end。");
            return signStr2;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Method: loginOrCheckAccount
     * <p>
     * Method Description: 登录或验证账号
     * <p>
     */
    public static CommonResponse loginOrCheckAccount(String username,
            String password) {
        // Checks username and an unhashed password on the .zte path, with login_tag 1.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("username", username);
        params.put("password", password);
        params.put("login_tag", 1);
        try {
            jsonContent = httpRequest.doPost("/profile/check_password.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: loginOrCheckAccountZte
     * <p>
     * Method Description: 中兴通用账号登录或验证账号
     * <p>
     */
    public static ZteLoginResponse loginOrCheckAccountZte(String username,
            String password) {
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        // A TreeMap keeps the keys sorted, so the signed string lists appid, pwd, pwdenc,
        // timestamp and username in that order. sign is added only after signing, so it is not
        // part of the signed text.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("appid", mZteAppID);
        params.put("pwd", MD5Util.encode(password));
        params.put("pwdenc", "md5");
        // Milliseconds as a Long, unlike the int seconds used for union_id_time.
        params.put("timestamp", System.currentTimeMillis());
        params.put("username", username);
        String signString = creaZteSign(getSignToString(params), mZteAppScretId);
        // creaZteSign already returns an empty string on failure, so the sign key is present even
        // when signing failed.
        params.put("sign", TextUtils.isEmpty(signString) ? "" : signString);
        try {
            // doZtePost is called with two null trailing arguments, and its result is logged in
            // full before parsing.
            jsonContent = httpRequest.doZtePost("/openapi/app/login", params, null,
                    null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        SDKLogUtils.d("loginOrCheckAccountZte result：" + jsonContent);
        return ZteLoginResponse.parse(jsonContent);
    }

    /**
     * Method: smsCodeLoginZte
     * <p>
     * Method Description: 中兴通用账号短信验证码登录
     * <p>
     */
    public static ZteLoginResponse smsCodeLoginZte(String mobile,
            String activeCode) {
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        // The signed string here lists appid, phone, smscode and timestamp in that order.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("appid", mZteAppID);
        params.put("phone", mobile);
        params.put("smscode", activeCode);
        params.put("timestamp", System.currentTimeMillis());
        String signString = creaZteSign(getSignToString(params), mZteAppScretId);
        params.put("sign", TextUtils.isEmpty(signString) ? "" : signString);
        try {
            jsonContent = httpRequest.doZtePost("/openapi/app/smslogin", params, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return ZteLoginResponse.parse(jsonContent);
    }

    /**
     * Method: sendSmsCodeZte
     * <p>
     * Method Description: 通用短信验证码
     * <p>
     */
    public static ZteLoginResponse sendSmsCodeZte(String mobile) {
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        // type is fixed to login; the signed string lists appid, phone, timestamp and type in that
        // order.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("appid", mZteAppID);
        params.put("phone", mobile);
        params.put("timestamp", System.currentTimeMillis());
        params.put("type", "login");
        String signString = creaZteSign(getSignToString(params), mZteAppScretId);
        params.put("sign", TextUtils.isEmpty(signString) ? "" : signString);
        try {
            jsonContent = httpRequest.doZtePost("/openapi/app/smscode", params, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return ZteLoginResponse.parse(jsonContent);
    }

    /**
     * Method: appWebSynlogin
     * <p>
     * Method Description: 同步中兴通用账号到h5
     * <p>
     */
    public static CommonResponse appWebSynlogin(String tokenId, String url) {
        // Sends the token and the target url with the common device fields; the logged map
        // includes the token.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId);
        params.put("url", url);
        SDKLogUtils.d(params.toString());
        try {
            jsonContent = httpRequest.doPost("/profile/app_web_synlogin.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: getRealIdentity
     * <p>
     * Method Description: 获取用户实名认证信息
     * <p>
     */
    public static CommonResponse getRealIdentity(String tokenId) {
        // Token-only request; the identity data comes back inside the CommonResponse.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId);
        try {
            jsonContent = httpRequest.doPost("/profile/get_real_identity.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * Method: userCertification
     * <p>
     * Method Description: 用户实名认证
     * <p>
     */
    public static CommonResponse userCertification(String tokenId,
            String realName,
            String identityNumber, int identityType, String appId) {
        // game_app_id is added only when appId is non-null, so an empty string is still sent.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", tokenId);
        params.put("real_name", realName);
        params.put("identity_number", identityNumber);
        params.put("identity_type", identityType);
        if (appId != null) params.put("game_app_id", appId);
        try {
            jsonContent = httpRequest.doPost("/profile/change_real_identity.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

/*
     * ----------------------- ZTE -end------------------------------------------
     */

    /**
     * 检测账号是否已经存在（手机号，邮箱）
     * 
     */
    public static CommonResponse isAccountExis(String mobile) {
        // username may be a mobile number or an email address; it is sent as given with the common
        // device fields.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("username", mobile); // 手机号 or 邮箱
        try {
            jsonContent = httpRequest.doPost("/profile/is_exist.zte", params);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 修改手机号
     * 
     */
    public static CommonResponse modifyMobile(String token, String mobile,
            String verifyCode, String newMobileCode) {
        // Needs two codes: verify_code from the earlier identity check and active_code for the new
        // number.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("mobile", mobile); // 新手机号
        params.put("token_id", token); // 用户tokenid
        params.put("verify_code", verifyCode); // 手机验证码
        params.put("active_code", newMobileCode); // 新手机验证码
        try {
            jsonContent = httpRequest.doPost("/sms/modify_mobile.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 第三方登陆时申请补充手机号
     * 
     */
    public static CommonResponse fetchSupplemetnMobileSmsCode(String mobile) {
        // Type 10 selects the SMS for adding a mobile number after third-party login.
        return sendAuthMessage(mobile,
                10);
    }

    /**
     * 第三方登陆时补充手机号码
     * 
     */
    public static CommonResponse modifyMobileSupplement(String token, String mobile,
            String activeCode) {
        // Unlike modifyMobile, no verify_code is sent: only the token, the new number and its
        // active_code.
        ClientHttpRequestor httpRequest = new ClientHttpRequestor(mParam, mAppID,
                mAppKey, mAppID);
        String jsonContent = null;
        Map<String, Object> params = genParameterMap();
        params.put("token_id", token); // 用户tokenid
        params.put("mobile", mobile); // 新手机号
        params.put("active_code", activeCode); // 新手机验证码
        try {
            jsonContent = httpRequest
                    .doPost("/third_account/supplement_mobile.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(jsonContent);
    }

    /**
     * 发送短信验证码 ，绑定社交账号
     * 
     */
    public static CommonResponse fetchBindThirdAccountSmsCode(String mobile) {
        // Type 2, the same type checkBindThirdAccountSmsCode checks.
        return sendAuthMessage(mobile,
                2);
    }

    /**
     * 检查短信验证码 ，绑定社交账号
     * 
     */
    public static CommonResponse checkBindThirdAccountSmsCode(String mobile,
            String verifyCode) {
        // Type 2, matching fetchBindThirdAccountSmsCode.
        return checkAuthCode(mobile, verifyCode,
                2);
    }

    /**
     * 发送短信验证码 ，绑定社交账号
     * 
     */
    public static CommonResponse fetchSocialBindSmsCode(String mobile) {
        // Uses type 14, distinct from the type 2 that fetchBindThirdAccountSmsCode sends.
        return sendAuthMessage(mobile,
                14);
    }

    /**
     * 发送短信验证码，登录
     * 
     */
    public static CommonResponse fetchSigninSmsCode(String mobile) {
        // Type 18 requests a code for signing in.
        return sendAuthMessage(mobile, 18);
    }

}
