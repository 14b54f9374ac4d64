/*
 * Message strings for checks on caller input, such as null OAuth info, callback, client id, access
 * token, scope or activity, and an empty redirect URI.
 */
package cn.dradaria.oauthsdk.utils;

public class ExceptionMsg {
    public static final String OAUTHINFO_NULL = "oauthinfo is null";
    public static final String CALLBACK_NULL = "callback is null";
    public static final String CLIENT_ID_NULL = "client_id is null";
    public static final String ACCESSTOKEN_NULL = "accesstoken is null";
    public static final String SCOPE_NULL = "scope is null";
    /**
     * This is a code string, not a message, and sits beside the JSON exception text.
     */
    public static final String EXCEPITON_CODE = "0";
    public static final String JSONEXCEPTION = "json exception";
    public static final String ACTIVITY_NULL = "activity should not be null and should be running";
    public static final String REDIRECT_URI_EMPTY = "redirect_uri is empty";
}
