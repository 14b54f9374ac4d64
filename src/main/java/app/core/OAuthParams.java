/*
 * Gathers the OAuth 2.0 parameter names used in authorization and token requests and responses,
 * plus a grant type value and an empty string. Callers use these constants so that they build and
 * read query maps with the same keys.
 */
package app.core;

public class OAuthParams {
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_CLIENT_ID = "client_id";
    public static final String PARAM_CLIENT_SECRET = "client_secret";
    public static final String PARAM_REDIRECT_URI = "redirect_uri";
    public static final String PARAM_RESPONSE_TYPE = "response_type";
    public static final String PARAM_STATE = "state";
    public static final String PARAM_SCOPE = "scope";
    public static final String PARAM_CODE = "code";
    public static final String EMPTY = "";

    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_GRANT_TYPE = "grant_type";
    public static final String PARAM_REFRESH_TOKEN = "refresh_token";
    public static final String PARAM_ERROR = "error";
    public static final String PARAM_ERROR_DESCRIPTION = "error_description";
    public static final String PARAM_ERROR_URI = "error_uri";

    /**
     * Has the same value as PARAM_CODE, so both constants read the same authorization code key.
     */
    public static final String PARAM_RESPONSE_CODE = "code";
    public static final String GRANT_AUTHORIZATION_CODE = "authorization_code";
}
