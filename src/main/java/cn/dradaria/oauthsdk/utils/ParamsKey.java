/*
 * Constant keys, actions and values shared by the OAuth code. The client id, redirect URI, state,
 * response type, scope and skip confirm keys are the Bundle keys that BundleUtils writes. Changing
 * any of these strings breaks whichever side still uses the old value.
 */
package cn.dradaria.oauthsdk.utils;

public interface ParamsKey {

    public static final String SYN_URL = "syn_url";
    public static final String WEB_URL = "web_url";

    /**
     * intent action of oauth
     */
    public static final String ACTION_OAUTH = "cn.dradaria.account.OAUTH_ACTION";
    /**
     * oauth activity result bundle key
     */
    public static final String OAUTH_REPONSE = "oauth_response";
    /**
     * oauth info
     */
    public static final String OAUTH_INFO = "oauthinfo";
    /**
     * oauth params key
     */
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Keys for the fields of the OAuth request and response. Each string must match exactly what
     * the other side reads.
     */
    public static final String CLIENT_ERROR = "error";
    public static final String EXPIRES_IN = "expires_in";
    public static final String CLIENT_ID = "client_id";
    public static final String REDIRECT_URI = "redirect_uri";
    public static final String STATE = "state";
    public static final String RESPONSE_TYPE = "response_type";
    public static final String SCOPE = "scope";
    public static final String SKIP_CONFIRM = "skip_confirm";
    public static final String OAUTH_SDK_VERSION = "SDK_VERSION";
    public static final String OAUTH_PACKAGE_NAME = "packagename";

    /**
     * oauth params key
     */
    public static final String CLIENT_KEY = "client_key";

    public static final String PASS_TICKET = "pass_ticket";
    /**
     * This holds the same package string as PackageUtils.NUBIA_ACCOUNTS_PACKNAME, so the two must
     * be kept in step.
     */
    public static final String NUBIA_ACCOUNT_PKGNAME = "cn.dradaria.accounts";
    public static final String NUBIA_ACCOUNT_CERTIFICATION_ACTIVITY = "cn.dradaria.accounts.details.certification.CertificationActivity";
    public static final String CERTIFICATION_ACTION = "cn.dradaria.account.CERTIFICATION_ACTION";
    /**
     * request code of the certification request
     */
    public static final int REQUEST_TOKEN_CERTIFICATION = 10001;




}
