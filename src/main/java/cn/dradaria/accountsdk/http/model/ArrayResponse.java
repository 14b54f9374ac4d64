/*
 * Parses a JSON reply whose response key holds an array into an error code, a message and that
 * array. parse screens the text, and the JSON constructor reads each key that is present.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类表示各种请求返回信息;
 * errorCode一般在错误码为0时等于0,其它错误码为非0.正常请求返回响应返回信息
 * mArray,当请求成功后取出的数据
 * 
 */
public class ArrayResponse extends BaseResponse {

  public JSONArray mArray;

  public ArrayResponse(int errorCode) {
    super(errorCode);
  }

  public ArrayResponse(int errorCode, String msg) {
    super(errorCode, msg);
  }

  /**
   * The no-argument BaseResponse constructor runs first, so a missing code key leaves the code at
   * 0. All keys share one try, so a code that can't be read as an int skips reading message and
   * response.
   */
  public ArrayResponse(JSONObject jsonObject) {

    try {
      if (jsonObject.has("code")) {
        setErrorCode(jsonObject.getInt("code"));
      }

      if (jsonObject.has("message")) {
        setErrorMsg(jsonObject.getString("message"));
      }

      if (jsonObject.has("response")) {
        mArray = jsonObject.getJSONArray("response");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public JSONArray getArray() {
    return mArray;
  }

  /**
   * The outcomes match the other parse methods: -1 for empty text, -2 for text that isn't JSON,
   * and null when the object has no code key.
   */
  public static ArrayResponse parse(String json) {
    if (SDKLogUtils.DEBUG) {
      SDKLogUtils.i("http[json]:" + json);
    }
    ArrayResponse arrayResponse = null;

    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("code")) {
          arrayResponse = new ArrayResponse(jsonObject);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        arrayResponse = new ArrayResponse(-2);
      }
    } else {
      arrayResponse = new ArrayResponse(-1);
    }
    return arrayResponse;
  }

}
