/*
 * Parses a login reply whose data key changes form with the outcome: on code 0 it is kept as a
 * JSON object for get, and on any other code as a string for getErrorData. The constructor reads
 * the code first because the data branch depends on it.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZteLoginResponse extends BaseResponse {
	public JSONObject data;
	public String errorData;

	public ZteLoginResponse(int errorCode) {
		super(errorCode);
	}

	public ZteLoginResponse(int errorCode, String msg) {
		super(errorCode, msg);
	}

	public ZteLoginResponse(JSONObject jsonObject) {

		// Each key has its own try, so an unreadable code or message doesn't stop the later keys
		// from being read.
		try {
			if (jsonObject.has("code")) {
				setErrorCode(jsonObject.getInt("code"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (jsonObject.has("message")) {
				setErrorMsg(jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (jsonObject.has("data")) {
                // If the code was absent or unreadable it is still 0, so data is taken as an
                // object; a data value that isn't an object then throws and leaves data null.
                if (getErrorCode() == 0) {
                    if (!jsonObject.isNull("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                } else {
                    // 对于数据部分的处理有两种可能:
                    // 1. 当成功时，直接取JSONObject
                    // 2. 当失败时，按字符串保存
                    errorData = jsonObject.getString("data");
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when no data object was stored or the key is absent.
	 */
	public Object get(String key) {
		if (data == null) {
			return null;
		} else {
			try {
				return data.has(key) ? data.get(key) : null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getErrorData() {
        return errorData;
    }

    public void setErrorData(String errorData) {
        this.errorData = errorData;
    }

    public static ZteLoginResponse parse(String json) {
        if (SDKLogUtils.DEBUG) {
            SDKLogUtils.i("http[json]:" + json);
        }
		ZteLoginResponse commonResponse = null;

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("code")) {
					commonResponse = new ZteLoginResponse(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				commonResponse = new ZteLoginResponse(-2);
			}
		} else {
			commonResponse = new ZteLoginResponse(-1);
		}
		return commonResponse;
	}

}
