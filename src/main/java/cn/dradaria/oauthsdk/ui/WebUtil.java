/*
 * Builds the authorize URL from an OAuthInfo and splits key=value response strings back into maps.
 * getWebUrlWithOAuhtInfo collects the request fields into a map and joins them with
 * genParamString. splitResponseParams does the reverse step and is used on redirect fragments.
 */
package cn.dradaria.oauthsdk.ui;

import cn.dradaria.oauthsdk.OAuthInfo;
import cn.dradaria.oauthsdk.api.NetConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebUtil {

    public static final String TAG = "cn.dradaria.oauthsdk.ui.WebUtil";

    public static String genParamString(Map<String, Object> params) {
        // Joins entries as key=value with '&' in the map's iteration order, so {a=1, b=2} gives
        // "a=1&b=2". Keys and values are appended as text without encoding, and a null value
        // becomes "null". A null or empty map gives "".
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            for (Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                sb.append(key);
                sb.append("=");
                sb.append(value);
                if (iterator.hasNext()) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 通过OAuthInfo组装WebUrl地址
     */
    public static String getWebUrlWithOAuhtInfo(OAuthInfo oauthInfo) {

        if (oauthInfo == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(NetConfig.getURLDOMAIN());
        sb.append("/oauth2/authorize");

        sb.append("?");
        // HashMap order is unspecified, so the parameter order in the URL may vary. Only scope and
        // state are URL-encoded here. A null scope or state still appears, as "scope=null" or
        // "state=null".
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("client_id", oauthInfo.getClientId());
        params.put("redirect_uri", oauthInfo.getRedirectUri());
        params.put("response_type", oauthInfo.getResponseType());
        params.put("scope", encodeParam(oauthInfo.getScope()));
        params.put("state", encodeParam(oauthInfo.getState()));
        params.put("skip_confirm", oauthInfo.getSkipConfirm());
        sb.append(genParamString(params));

        return sb.toString();
    }

    /**
     * Replaces the client id and redirect URI with their UTF-8 URL-encoded forms in place. Calling
     * it twice encodes them twice.
     */
    public static void oauthInfoEncode(OAuthInfo oauthInfo) {

        if (oauthInfo == null)
            return;

        oauthInfo.getClientId();
        oauthInfo.getRedirectUri();
        String clientId;
        try {
            clientId = URLEncoder.encode(oauthInfo.getClientId(), "utf8");

            String redirectUrl = URLEncoder.encode(oauthInfo.getRedirectUri(), "utf8");
            oauthInfo.setClientId(clientId);
            oauthInfo.setRedirectUri(redirectUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Null stays null. Other values are encoded as their string form, falling back to the raw
     * string if the charset is unsupported.
     */
    private static String encodeParam(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return String.valueOf(value);
        }
    }

    /**
     * Splits on '&', then at the first '=': "access_token=t&state=s" gives {access_token=t,
     * state=s}, and "a=b=c" gives key a with value "b=c". Values are not URL-decoded. A repeated
     * key keeps its first position but takes the last value. A piece without '=', including an
     * empty input, throws StringIndexOutOfBoundsException.
     */
    public static Map<String, String> splitResponseParams(String response) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String[] tokens = response.split("&");
        for (String tokenParam : tokens) {
            int equelIndex = tokenParam.indexOf("=");
            String key = tokenParam.substring(0, equelIndex);
            String value = tokenParam.substring(equelIndex + 1);
            params.put(key, value);
        }
        return params;
    }
}
