/*
 * Declares how a request parameter map is turned into its sent form and how a reply is turned back
 * into text. It also holds the reserved parameter names and lengths that implementations share.
 */
package cn.dradaria.accountsdk.http.util;

import java.util.Map;

public interface FormatData {

    int DEFAULT_INTERVAL_SECOND = 600; // 10 minutes

    int TIME_STAMP_LENGTH = 8;

    String AUTH_TOKEN_ID = "auth_token_id";

    String FORMAT_DATA_TIMESTAMP = "format_data_timestamp";

    String FORMAT_DATA_SIGN = "format_data_sign";

    String FORMAT_DATA_RESULT = "format_data_result";

    void encodeParms(Map<String, Object> params, String authkey, String authiv);

    String decodeOuput(String ouputResult, String authkey, String authiv);
}
