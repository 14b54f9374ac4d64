/*
 * Parses a JSON reply whose response key is read as a single string, keeping the code, the message
 * and that string for getValue.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类表示各种请求返回信息;
 * errorCode一般在错误码为0时等于0,其它错误码为非0.正常请求返回响应返回信息
 * mValue,当请求成功后取出的数据
 * 
 */
public class ValueResponse extends BaseResponse {

  public String mValue;

  public ValueResponse(int errorCode) {
    super(errorCode);
  }

  public ValueResponse(int errorCode, String msg) {
    super(errorCode, msg);
  }

  /**
   * Like the other JSON constructors, it starts from code 0 and reads the keys in one try, so a
   * failure on code or message leaves mValue unset.
   */
  public ValueResponse(JSONObject jsonObject) {
    try {
      if (jsonObject.has("code")) {
        setErrorCode(jsonObject.getInt("code"));
      }

      if (jsonObject.has("message")) {
        setErrorMsg(jsonObject.getString("message"));
      }

      if (jsonObject.has("response")) {
        mValue = jsonObject.getString("response");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public String getValue() {
    return mValue;
  }

  /**
   * Logs the raw text when debugging is on, then returns code -1 for empty text, -2 for text that
   * isn't a JSON object, or null when the object has no code key.
   */
  public static ValueResponse parse(String json) {
    if (SDKLogUtils.DEBUG) {
      SDKLogUtils.i("http[json]:" + json);
    }
    ValueResponse valueResponse = null;

    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("code")) {
          valueResponse = new ValueResponse(jsonObject);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        valueResponse = new ValueResponse(-2);
      }
    } else {
      valueResponse = new ValueResponse(-1);
    }
    return valueResponse;
  }

}
