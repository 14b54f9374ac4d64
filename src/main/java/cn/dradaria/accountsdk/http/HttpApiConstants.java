/*
 * Holds constants for the account HTTP API: base hosts per environment, relative endpoint paths,
 * integer type codes grouped in nested interfaces, and request parameter names. Every field of an
 * interface is implicitly public static final, so the explicit "static final" on the paths changes
 * nothing. Nested interfaces are likewise implicitly static. Nothing here selects a host or
 * combines a host with a path.
 */
package cn.dradaria.accountsdk.http;

/**
 * oauth 接口api常量
 */
public interface HttpApiConstants {

    /**
     * Three hosts of the same service, named by environment. This interface does not choose among
     * them.
     */
    String HOST_URL_RELEASE = "https://sdk-account.accounts.example";
    String HOST_URL_TEST = "https://sdk-account-test.accounts.example";
    String HOST_URL_DEV = "https://sdk-account-dev.accounts.example";
    
    
    
    /**
     * A second pair of hosts, labelled test and production by their trailing comments.
     */
    String HOST_ZTE_URL_TEST =  "https://acc-test.partner-accounts.example";//测试地址
    String HOST_ZTE_URL_RELEASE =  "https://dc.partner-accounts.example";//正式地址

    /**
     * The paths in this block use the ".zte" suffix and are grouped by first segment: sms,
     * profile, email, captcha and third_account.
     */
    static final String URL_FETCH_CODE = "/sms/fetch_code.zte";
    static final String URL_SMS_REGISTER = "/sms/set_info.zte";
    static final String URL_CHECK_AUTH_CODE = "/sms/check_code.zte";
    static final String URL_CHECK_ACCOUNT_EXIST = "/profile/is_exist.zte";
    static final String URL_LOGIN = "/profile/check_password.zte";
    static final String URL_CHECK_IMAGE_CODE = "/captcha/check_code.zte";
    static final String URL_FETCH_IMAGE_CODE = "/captcha/fetch_code.zte";
    /**
     * These two paths carry no ".zte" suffix, unlike their neighbours.
     */
    static final String URL_USER_PASSWORD_CHECK = "/user/password/check";
    static final String URL_USER_PASSWORD_EMPTY_CHECK = "/user/password/empty/check";    
    
    static final String URL_FETCH_EMAIL = "/email/fetch_email.zte";
    static final String URL_CHECK_EMAIL = "/email/check_active.zte";
    static final String URL_USER_VERIFY = "/profile/user_verify.zte";
    static final String URL_CHECK_VERIFY_ACTIVECODE = "/sms/user_verify_check.zte";
    static final String URL_CHECK_VERIFY_EMAIL_IS_ACTIVE_ = "/email/user_verify_check.zte";
    static final String URL_FETCH_MODIFY_EMAIL = "/email/fetch_modify_email.zte";
    static final String URL_CHECK_MODIFY_EMAIL_IS_ACTIVE_ = "/email/modify_email_check.zte";
    static final String URL_MODIFY_PHONE = "/sms/modify_mobile.zte";
    static final String URL_UNBIND_THIRD_ACCOUNT = "/third_account/unbind_third_account.zte";
    static final String URL_BIND_THIRD_ACCOUNT = "/third_account/bind_third_account.zte";
    static final String URL_CHECK_EMAIL_BIND_THIRD_ACCOUNT = "/third_account/check_bind_email.zte";
    static final String URL_SUPPLEMENT_EMAIL = "/third_account/fetch_supplement_email.zte";
    static final String URL_SUPPLEMENT_MOBILE = "/third_account/supplement_mobile.zte";
    static final String URL_FETCH_EMAIL_BIND_THIRD_ACCOUNT = "/third_account/fetch_bind_email.zte";
    static final String URL_CHECK_SUPPLEMENT_EMAIL = "/third_account/check_supplement_email.zte";
    static final String URL_THIRD_ACCOUNT_LOGIN = "/third_account/login.zte";
    static final String URL_THIRD_ACCOUNT_BIND_NEW_MOBILE = "/third_account/bind_new_mobile.zte";
    static final String URL_THIRD_LOGIN_BIND_EXIST_NUBIA_ACCOUNT = "/third_account/bind_exist_account.zte";
    static final String URL_FETCH_BIND_RELATION = "/third_account/fetch_bind_relation.zte";
    static final String URL_GET_REAL_IDENTITY = "/profile/get_real_identity.zte";
    static final String URL_USER_CERTIFICATION = "/profile/change_real_identity.zte";
    
    static final String URL_FETCH_MODIFY_PHONE_SMSCODE = "/sms/fetch_modify_code.zte";

    /**
     * A mixed block: the social and user paths have no suffix, while the profile paths keep
     * ".zte".
     */
    static final String URL_GET_SOCIAL_BIND_LIST = "/social/bind/list";
    static final String URL_GET_ACCESS_TOKEN =  "/oauth2/token";
    static final String URL_SOCIAL_BIND = "/social/bind";
    static final String URL_SOCIAL_UNBIND = "/social/unbind";
    static final String URL_GET_USER_MORE =  "/user/profile/more";
    static final String URL_CHANGE_PASSWORD = "/profile/change_password.zte";
    static final String URL_CHANGE_USER_AVATAR = "/profile/change_avatar.zte";
    static final String URL_CHANGE_INFO = "/profile/user/basic_update.zte";
    static final String URL_FETCH_UNIQUE_CODE = "/profile/fetch_unique_code.zte";
    static final String URL_APP_WEB_SYNLOGIN = "/profile/app_web_synlogin.zte";

    // login
    static final String URL_ZTE_SMS_LOGIN = "/openapi/app/smslogin";
    /**
     * Holds the same path as URL_ZTE_SMS_LOGIN, so either name reaches one endpoint.
     */
    static final String URL__SMS_CODE_LOGIN_ZTE = "/openapi/app/smslogin";
    static final String URL_ZTE_LOGIN = "/openapi/app/login";
    /**
     * Same value as URL_ZTE_LOGIN.
     */
    static final String URL_LOGIN_ZTE = "/openapi/app/login";
    // sms code
    static final String URL_FETCH_SMS_CODE_ZTE = "/openapi/app/smscode";
    /**
     * Same value as URL_FETCH_SMS_CODE_ZTE.
     */
    static final String URL_ZTE_SMS_CODE = "/openapi/app/smscode";

    // OAuth2
    static final String URL_OAUTH_PASSWORD_RESET = "/oauth2/password/reset";
    /**
     * The OAuth2 paths all sit under "/oauth2", and the social bind variants add a further
     * "/social/bind" level.
     */
    static final String URL_OAUTH_SIGN_IN = "/oauth2/signin";
    static final String URL_OAUTH_SOCIAL_SIGN_IN = "/oauth2/social/signin";
    static final String URL_OAUTH_BIND_SIGNIN = "/oauth2/bindsignin";
    static final String URL_OAUTH_SIGN_UP = "/oauth2/signup";
    static final String URL_OAUTH_BIND_PROFILE = "/oauth2/bindprofile";
    static final String URL_OAUTH_SOCIAL_BIND = "/oauth2/social/bind";
    static final String URL_OAUTH_SOCIAL_BIND_CREATE = "/oauth2/social/bind/create";
    static final String URL_OAUTH_SOCIAL_BIND_UPDATE = "/oauth2/social/bind/update";
    
    static final String URL_ACCOUNT_CHANNEL = "/oauth2/bindchannel";
    
    /**
     * The only paths here with a version segment ("/v1").
     */
    static final String URL_SMS_CODE_SEND = "/v1/sms/code/send";
    static final String URL_SMS_CODE_CHECK = "/v1/sms/code/check";
    

    //account profile
    static final String URL_USER_SIGN_OUT ="/user/signout";
    /**
     * Account-profile paths under "/user", without a suffix.
     */
    static final String URL_USER_PASSWORD_SET = "/user/password/set";
    static final String URL_UPDATE_USER_PASSWORD = "/user/password/update";
    static final String URL_UPDATE_USER_PROFILE = "/user/profile/update";
    static final String URL_UPDATE_USER_AVATAR = "/user/avatar/update";

    /**
     * The codes 0 to 2 are distinct per account kind, so comparisons must use these constants and
     * not the order of declaration.
     */
    interface ThirdAccountType{
        int TYPE_QQ = 0;

        int TYPE_WB = 1;

        int TYPE_WX = 2;
    }
    interface VerifyType{
        int EMAIL = 0;

        int PHONE = 1;
    }

    /**
     * Numbering starts at 1 here, unlike the other groups, which start at 0.
     */
    interface InfoType{
        int NICK_NAME = 1;

        int SEX = 2;

        int BIRTHDAY = 3;

        int AREA = 4;
    }

    /**
     * The values are not contiguous (0, 1, 2, 10, 14, 18), so they cannot serve as array indices
     * or be derived from position. The exact numbers must be kept.
     */
    interface SmsActiveType{
        int RETRIEVE_PASSWORD = 0;

        int REGISTER = 1;

        int BIND_ACCOUNT = 2;

        int SUPPLEMENT_PHONE = 10;

        int SOCIAL_BIND = 14;
        
        int SIGNIN = 18;
    }

    /**
     * The values 3 and 4 do not overlap SmsActiveType's 0 to 2, so a single int field can tell the
     * email and SMS cases apart for those values.
     */
    interface EmailActiveType{
        int RETRIEVE_PASSWORD = 3;

        int REGISTER = 4;
    }

    /**
     * Send and Mail both use 0 for a first send and 1 for a repeat.
     */
    interface Send{
        int NEW_ONE = 0;

        int AGAIN = 1;
    }

    interface Mail{

        int NEW_EMAIL = 0;

        int AGAIN = 1;
    }

    /**
     * Parameter names are wire keys, and several differ from their constant names, as the entries
     * below show.
     */
    String PARAM_AVATAR = "avatar";
    String PARAM_PASSWORD = "password";
    String PARAM_OLD_PASSWORD = "old_password";
    String PARAM_SOCIAL_ACCOUNT_TYPE = "social_account_type";
    /**
     * PARAM_ZTE_TOKEN further down holds this same string, so both names produce one key.
     */
    String PARAM_SOCIAL_ACCESS_TOKEN = "social_access_token";
    String PARAM_NEW_PASSWORD = "new_password";
    /**
     * "token_id" and "token_key" are also the keys ZteAccountClient reads from the bind-profile
     * response JSON.
     */
    String PARAM_TOKEN_ID = "token_id";
    String PARAM_ACCESS_TOKEN = "access_token";
    String PARAM_TOKEN_KEY = "token_key";
    String PARAM_SIGN = "sign";
    String PARAM_LANG = "lang";
    String PARAM_PHONE = "phone";
    String PARAM_VERIFY_TYPE = "verify_type";
    String PARAM_VERIFY_CODE = "verify_code";
    String PARAM_AUTH_CODE = "auth_code";
    /**
     * The key sent is "url", not a login-specific name.
     */
    String PARAM_WEB_LOGIN = "url";
    String PARAM_SINGLE_SIGN_OUT = "single_sign_out";
    String PARAM_CAPTCHA = "captcha";
    String PARAM_USERNAME = "username";
    String PARAM_USERNO = "userno";
    String PARAM_EMAIL = "email";
    /**
     * The key is "display_name", while PARAM_THIRD_NICKNAME below uses "nickname".
     */
    String PARAM_NICK_NAME = "display_name";
    String PARAM_CODE = "code";
    String PARAM_GRANT_TYPE = "grant_type";
    String PARAM_CLIENT_ID = "client_id";
    String PARAM_CLIENT_SECRET = "client_secret";
    String PARAM_REDIRECT_URI ="redirect_uri";
    String PARAM_RESULT = "result";
    String PARAM_RESPONSE = "response";
    String PARAM_EXPIRES_IN = "expires_in";
    String PARAM_SCOPE = "scope";
    String PARAM_LOGIN_TAG = "login_tag";
    String PARAM_THIRD_ACCOUNT_TYPE = "third_account_type";
    /**
     * The key is the bare word "status".
     */
    String PARAM_THIRDBIND_STATUS = "status";
    String PARAM_UNIONID_KEY = "union_id_key";
    String PARAM_UNIONID_TIME = "union_id_time";
    String PARAM_UNION_ID = "union_id";
    String PARAM_THIRD_NICKNAME = "nickname";
    String PARAM_THIRD_FIGURE = "figure";

    String PARAM_USER_INFO = "user_info";

    String PARAM_SOCIAL_NICKNAME = "social_nickname";
    String PARAM_SOCIAL_AVATAR = "social_avatar";
    String PARAM_SOCIAL_OPEN_ID = "social_open_id";

    String PARAM_TYPE = "type";

    String PARAM_MOBILE = "mobile";
    String PARAM_CONTENT = "content";
    String PARAM_ACTIVE_CODE = "active_code";
    String PARAM_AGAIN = "again";
    String PARAM_UID = "uid";
    String PARAM_AREA = "area";
    /**
     * Duplicates PARAM_SOCIAL_ACCESS_TOKEN's value.
     */
    String PARAM_ZTE_TOKEN = "social_access_token";
    String PARAM_GAME_APP_ID = "game_app_id";
    String PARAM_WIDTH = "width";
    String PARAM_HEIGHT = "height";
    String PARAM_IDENTITY_TYPE = "identity_type";
    String PARAM_REAL_NAME = "real_name";
    String PARAM_IDENTITY_NUMBER = "identity_number";

    String PARAM_MESSAGE = "message";
    
    String PARAM_WX_OPEN_ID = "open_id";//微信open_id
}
