/*
 * Sends third-party account bind requests to the platform login URL and reports their outcome
 * through bindingCallback. bindNubia takes a ThirdPartyAuthToken and builds its body with
 * buildLoginParams, while bindAccount and bindAccountFull take a plain token string and use
 * buildBindParams. Both builders encrypt a JSON payload with a fresh AES key, encrypt that key
 * with an RSA public key, and wrap the result in device, account and flag fields before
 * signWithHash. Each bind marks uptime first, so httpListener can drop replies once
 * isUptimeUnchanged() no longer holds. nick, avatar, merged and the callback are read during a
 * bind, so set them first.
 */
package app.core;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import org.json.JSONObject;

public class AccountBundler extends AccountLogin {
    public static final String TAG = "zy_account_AccountBundler";

    // ------------bind接口参数常量---------
    public class BindParams {
        /**
         * Carries the JSON wrapper that holds the RSA-encrypted AES key and the AES-encrypted
         * payload, never the plain bind fields.
         */
        public static final String BIND_INFO = "bindinfo";
        public static final String IMEI = "imei";
        public static final String DEVICE = "device";
        public static final String CHANNEL_ID = "channel_id";
        public static final String VERSION_ID = "version_id";
        public static final String VER = "ver";
        public static final String USER_NAME = "user_name";
        /**
         * Both builders always send is_bindme as 1; is_mergeme is sent as 1 only when merged is
         * true and is left out otherwise, not sent as 0.
         */
        public static final String IS_BINDME = "is_bindme";
        public static final String IS_MERGEME = "is_mergeme";
        public static final String ENCRYPT_METHOD = "encrypt_method";
    }

    // ------------bindinfo 内的参数常量---------
    public class LoginParams {
        public static final String PKG_NAME = "pkg_name";
        public static final String PLATFORM = "platform";
        public static final String AUTH_MODE = "auth_mode";
        public static final String UID = "uid";
        public static final String CLIENT_VERSION = "client_version";
        public static final String EXPIRES_IN = "expires_in";
        public static final String AUTH_TOKEN = "auth_token";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String REFRESH_EXPIRES_IN = "refresh_expires_in";
        public static final String AUTH_CODE = "auth_code";
        public static final String APP_KEY = "app_key";
        public static final String NICK = "nick";
        public static final String AVATAR = "avatar";
        /**
         * EXT_INFO is a nested object holding TOKEN_KEY and SSO_INFO, and buildLoginParams adds it
         * only for client version 2 tokens.
         */
        public static final String EXT_INFO = "ext_info";
        public static final String TOKEN_KEY = "token_key";
        public static final String SSO_INFO = "sso_info";
        /**
         * AES_KEY holds the RSA-encrypted AES key and DATA the ciphertext; these two form the
         * outer wrapper sent as bindinfo, while the other keys the builders use sit inside the
         * encrypted payload.
         */
        public static final String AES_KEY = "AesKey";
        public static final String DES_KEY = "DesKey";
        public static final String DATA = "Data";
    }

    /**
     * Read each time a request is built; once set to true it stays true for later binds until
     * setMerged(false).
     */
    public boolean merged;
    /**
     * Replaced by a new HttpPoster on every bind call; each one reports to the same httpListener.
     */
    public HttpPoster httpTask; // http请求
    /**
     * May be null; every use is guarded, so a bind still runs without a listener.
     */
    public AuthListener bindingCallback;
    /**
     * nick and avatar are sent only when non-empty and are kept for later binds until changed
     * through setNick or setAvatar.
     */
    public String nick;
    public String avatar;

    public AccountBundler() {

    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /**
     * 第三方授权绑定
     *
     * @param platform    平台名称
     * @param authMode    授权机制
     * @param uid         第三方平台用户Uid
     * @param authToken   授权信息
     * @param expiresIn   Oauth2.0 Token过期时间
     */
    public void bindNubia(final String platform, final int authMode, final String uid,
                   final ThirdPartyAuthToken authToken, final String expiresIn) {
        LOG.D(TAG, "bundingNubia: authMode : " + authMode + ",uid = " + uid + ",token = " + authToken);

        // A missing platform or token is reported through onLoginCancelled, and no request is sent.
        if (TextUtils.isEmpty(platform) || authToken == null) {
            if (bindingCallback != null) {
                bindingCallback.onLoginCancelled();
            }
            return;
        }

        // Marked before the request. httpListener reports results only while isUptimeUnchanged()
        // holds; otherwise it calls onLoginCancelled.
        markUptime();

        // Passes null for the refresh token and its expiry, so requests from this path never carry
        // those keys.
        final Map<String, String> requestData = buildLoginParams(platform, authMode, uid, authToken,
                expiresIn, null, null);
        httpTask = new HttpPoster(httpListener);

        // onAuthStart fires only after validation and parameter building, just before the post.
        if (bindingCallback != null) {
            bindingCallback.onAuthStart();
        }

        LOG.log2File(URL.URL_ACCOUNT_PLATFORM_LOGIN, requestData);
        // The URL gets its common parameters through appendURLParamNoSign, while the body map has
        // already been through signWithHash.
        final String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PLATFORM_LOGIN);
        httpTask.post(url, requestData);
        LOG.D(TAG, "bundingNubia: url : " + URL.appendURLParamNoSign(URL.URL_ACCOUNT_PLATFORM_LOGIN));
        LOG.D(TAG, "bundingNubia: requestData : " + requestData);
    }

    /**
     * Convenience form of bindAccountFull with no refresh token and no refresh expiry.
     */
    public void bindAccount(String platform, int authMode, String uid, String authToken,
                            String expiresIn, String authCode) {
        bindAccountFull(platform, authMode, uid, authToken, expiresIn, null, null, authCode);
    }

    /**
     * 第三方授权绑定
     *
     * @param platform    平台名称
     * @param authMode    授权机制
     * @param uid         第三方平台用户Uid
     * @param authToken   Oauth2.0 Token
     * @param expiresIn   Oauth2.0 Token过期时间
     * @param refreshToken    Oauth2.0 refresh Token
     * @param refreshExpiresIn    Oauth2.0 refresh Token 过期时间
     * @param authCode    Oauth2.0 授权码
     */
    public void bindAccountFull(final String platform, final int authMode, final String uid,
                                final String authToken, final String expiresIn,
                                final String refreshToken, final String refreshExpiresIn,
                                final String authCode) {
        // Only the platform is checked here; a null or empty token, uid or auth code does not stop
        // the request.
        if (TextUtils.isEmpty(platform)) {
            if (bindingCallback != null) {
                bindingCallback.onLoginCancelled();
            }
            return;
        }

        markUptime();

        // Unlike the bindNubia body, this one adds auth_code and the platform app key and has no
        // client_version or ext_info.
        final Map<String, String> requestData = buildBindParams(platform, authMode, uid, authToken,
                expiresIn, refreshToken, refreshExpiresIn, authCode);
        httpTask = new HttpPoster(httpListener);

        if (bindingCallback != null) {
            bindingCallback.onAuthStart();
        }

        LOG.log2File(URL.URL_ACCOUNT_PLATFORM_LOGIN, requestData);
        final String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PLATFORM_LOGIN);
        httpTask.post(url, requestData);
    }

    /**
     * 构建绑定接口需要的参数map
     *
     * @param platform  平台名称
     * @param authMode  授权模式号
     * @param uid       用户id
     * @param authToken 授权信息
     * @param expiresIn 过期时间
     * @param refreshToken Oauth2.0 refresh Token
     * @param refreshExpiresIn Oauth2.0 refresh Token 过期时间
     * @return 参数map，出错时为 null
     */
    private Map<String, String> buildLoginParams(String platform, int authMode, String uid,
                                                 final ThirdPartyAuthToken authToken, String expiresIn,
                                                 String refreshToken, String refreshExpiresIn) {
        // Any exception in the block below, such as a null clientVersion on the token, discards
        // the map and the method returns null.
        Map<String, String> params = new ArrayMap<String, String>();

        try {
            JSONObject obj = new JSONObject();
            // Version "1" sends token as auth_token; version "2" sends ssoAuthToken plus an
            // ext_info object; any other version sends no auth_token, though client_version is
            // still set.
            if (authToken.clientVersion.equals("1")) {
                obj.put(LoginParams.AUTH_TOKEN, authToken.token);
            } else if (authToken.clientVersion.equals("2")) {
                JSONObject extInfo = new JSONObject();
                extInfo.put(LoginParams.TOKEN_KEY, authToken.tokenKey);
                extInfo.put(LoginParams.SSO_INFO, authToken.ssoInfo);
                obj.put(LoginParams.EXT_INFO, extInfo);
                obj.put(LoginParams.AUTH_TOKEN, authToken.ssoAuthToken);
            }
            // org.json removes a key whose value is null, so a null uid or expiresIn leaves that
            // key out of the payload.
            obj.put(LoginParams.PKG_NAME, DeviceInfor.getApkPackageName());
            obj.put(LoginParams.PLATFORM, platform);
            obj.put(LoginParams.AUTH_MODE, authMode);
            obj.put(LoginParams.UID, uid);
            obj.put(LoginParams.CLIENT_VERSION, authToken.clientVersion);

            obj.put(LoginParams.EXPIRES_IN, expiresIn);
            // Optional fields go in only when non-empty, so an empty nick or avatar is omitted
            // rather than sent blank.
            if (!TextUtils.isEmpty(nick)) {
                obj.put(LoginParams.NICK, nick);
            }
            if (!TextUtils.isEmpty(avatar)) {
                obj.put(LoginParams.AVATAR, avatar);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                obj.put(LoginParams.REFRESH_TOKEN, refreshToken);
            }
            if (!TextUtils.isEmpty(refreshExpiresIn)) {
                obj.put(LoginParams.REFRESH_EXPIRES_IN, refreshExpiresIn);
            }

            // 真正要处理的数据 start
            String oriData = obj.toString();
            // A new random AES key is drawn for every request and encrypts the whole payload
            // string.
            String aesKey = AesCipher.getRandomKey();

            // 加密
            String encrypt = AesCipher.encrypt(oriData, aesKey);    // 实际值

            // RSA加密AES密钥
            String desKey = RsaCipher.encrypt(aesKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");

            // The wrapper stores the RSA output under AesKey and the AES ciphertext under Data, so
            // the receiver needs the matching RSA private key to read the payload.
            JSONObject hashObj = new JSONObject();
            hashObj.put(LoginParams.AES_KEY, desKey);
            hashObj.put(LoginParams.DATA, encrypt);
            // 真正要处理的数据 end

            params.put(BindParams.BIND_INFO, hashObj.toString());   // BindInfo参数
            params.put(BindParams.IMEI, DeviceInfor.getIMEI());   // imei

            params.put(BindParams.VER, "1.0");  // version
            params.put(BindParams.ENCRYPT_METHOD, "1"); // 加密方法

            params.put(BindParams.CHANNEL_ID, Device.channel);
            params.put(BindParams.VERSION_ID, Device.APP_UPDATE_VERSION);
            params.put(BindParams.DEVICE, DeviceInfor.mModelNumber);
            // 用户名
            String userName = Account.getInstance().getUserName();
            // Taken from the Account instance at build time, so it reflects that account's user
            // name when the bind starts.
            params.put(BindParams.USER_NAME, userName);
            // 是否绑定当前账号标志 设置为1
            params.put(BindParams.IS_BINDME, "1");
            // 需要合并账号时设置 is_mergeme
            if (merged) {
                params.put(BindParams.IS_MERGEME, "1");
            }

            // Runs after every other entry, is_mergeme included, is in the map, so it receives the
            // complete request.
            signWithHash(params);
        } catch (Exception e) {
            return null;
        }

        return params;
    }

    /**
     * 构建绑定接口需要的参数map
     *
     * @param platform  平台名称
     * @param authMode  授权模式号
     * @param uid       用户id
     * @param authToken 授权Token
     * @param expiresIn 过期时间
     * @param refreshToken Oauth2.0 refresh Token
     * @param refreshExpiresIn Oauth2.0 refresh Token 过期时间
     * @param authCode Oauth2.0 授权码
     * @return 参数map，出错时为 null
     */
    private Map<String, String> buildBindParams(String platform, int authMode, String uid,
                                                String authToken, String expiresIn,
                                                String refreshToken, String refreshExpiresIn,
                                                String authCode) {
        // Same layout and failure rule as buildLoginParams: any exception in the block returns
        // null.
        Map<String, String> params = new ArrayMap<String, String>();

        try {
            JSONObject obj = new JSONObject();
            obj.put(LoginParams.PKG_NAME, DeviceInfor.getApkPackageName());
            obj.put(LoginParams.PLATFORM, platform);
            obj.put(LoginParams.AUTH_MODE, authMode);
            obj.put(LoginParams.UID, uid);
            // Here the token is a plain string, not a ThirdPartyAuthToken.
            obj.put(LoginParams.AUTH_TOKEN, authToken);

            obj.put(LoginParams.EXPIRES_IN, expiresIn);
            obj.put(LoginParams.AUTH_CODE, authCode);
            // The app key is looked up per platform through the application context; an exception
            // there also makes this method return null.
            obj.put(LoginParams.APP_KEY, AppKeyProvider.getAppKey(PluginRely.getAppContext(), platform));

            if (!TextUtils.isEmpty(nick)) {
                obj.put(LoginParams.NICK, nick);
            }
            if (!TextUtils.isEmpty(avatar)) {
                obj.put(LoginParams.AVATAR, avatar);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                obj.put(LoginParams.REFRESH_TOKEN, refreshToken);
            }
            if (!TextUtils.isEmpty(refreshExpiresIn)) {
                obj.put(LoginParams.REFRESH_EXPIRES_IN, refreshExpiresIn);
            }

            // 真正要处理的数据 start
            String oriData = obj.toString();
            String aesKey = AesCipher.getRandomKey();

            // 加密
            String encrypt = AesCipher.encrypt(oriData, aesKey);    // 实际值

            // RSA加密AES密钥
            String desKey = RsaCipher.encrypt(aesKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");

            JSONObject hashObj = new JSONObject();
            hashObj.put(LoginParams.AES_KEY, desKey);
            hashObj.put(LoginParams.DATA, encrypt);
            // 真正要处理的数据 end

            params.put(BindParams.BIND_INFO, hashObj.toString());   // BindInfo参数
            params.put(BindParams.IMEI, DeviceInfor.getIMEI());   // imei

            params.put(BindParams.VER, "1.0");  // version
            params.put(BindParams.ENCRYPT_METHOD, "1"); // 加密方法

            params.put(BindParams.CHANNEL_ID, Device.channel);
            params.put(BindParams.VERSION_ID, Device.APP_UPDATE_VERSION);
            params.put(BindParams.DEVICE, DeviceInfor.mModelNumber);
            // 用户名
            String userName = Account.getInstance().getUserName();
            params.put(BindParams.USER_NAME, userName);
            // 是否绑定当前账号标志 设置为1
            params.put(BindParams.IS_BINDME, "1");
            // 需要合并账号时设置 is_mergeme
            if (merged) {
                params.put(BindParams.IS_MERGEME, "1");
            }

            signWithHash(params);
        } catch (Exception e) {
            return null;
        }

        return params;
    }

    /**
     * Shared by every HttpPoster this class creates; when reporting it reads the inherited message
     * and resultCode fields.
     */
    public HttpsEventListener httpListener = new HttpsEventListener() {

        // Event codes other than 0 and 5 match no case, so no callback is made for them.
        @Override
        public void onHttpEvent(int what, Object obj) {
            // 0 为请求出错，5 为收到响应
            switch (what) {
                case 0:
                    LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---");
                    // Results are delivered only while isUptimeUnchanged() holds; otherwise
                    // onLoginCancelled is called and the result is dropped.
                    if (!isUptimeUnchanged()) {
                        if (bindingCallback != null) {
                            bindingCallback.onLoginCancelled();
                        }
                        break;
                    }
                    if (bindingCallback != null) {
                        // A transport error reports code -1 with the message field as it stands at
                        // that moment.
                        bindingCallback.onLoginResult(false, -1, message);
                    }
                    break;
                case 5:
                    if (!isUptimeUnchanged()) {
                        if (bindingCallback != null) {
                            bindingCallback.onLoginCancelled();
                        }
                        break;
                    }
                    // parseLoginResponse gives the success flag; resultCode and message are read
                    // after it and handed to the callback with that flag.
                    boolean ret = parseLoginResponse((String) obj);
                    LOG.I("LOG", "Ret:" + ret + " mErrorno:" + resultCode);
                    if (bindingCallback != null) {
                        bindingCallback.onLoginResult(ret, resultCode, message);
                    }
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null silences all reports.
     */
    public void setBundingCallback(AuthListener callback) {
        bindingCallback = callback;
    }

    /**
     * 设置昵称
     * @param name 昵称
     */
    public void setNick(String name) {
        // Takes effect on the next request built, not on one already sent.
        nick = name;
    }

    /**
     * 设置头像地址
     * @param avatar 头像地址
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
