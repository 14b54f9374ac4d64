/*
 * Carries a reply's numeric code and message, mapped to JSON keys through fastjson. Only code 0
 * counts as success.
 */
package app.core;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiResponse {
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_ERROR = 1;
    @JSONField(name = "code")
    public int code = -1;
    @JSONField(name = "msg")
    public String msg = "";

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

}
