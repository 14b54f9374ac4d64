/*
 * Parses a JSON reply whose response key holds an object, keeping the code, the message and that
 * object; get then reads single values out of the object by key.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import cn.dradaria.accountsdk.common.SDKLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类表示各种请求返回信息;
 * errorCode一般在错误码为0时等于0,其它错误码为非0.正常请求返回响应返回信息
 * mResponse,当请求成功后取出的数据
 * 
 */
public class CommonResponse extends BaseResponse {
  public JSONObject mResponse;

  public CommonResponse(int errorCode) {
    super(errorCode);
  }

  public CommonResponse(int errorCode, String msg) {
    super(errorCode, msg);
  }

  /**
   * Code, message and response are read in that order inside one try, so a failure on one leaves
   * the later ones unread; a missing code keeps the 0 from the no-argument super constructor.
   */
  public CommonResponse(JSONObject jsonObject) {
    try {
      if (jsonObject.has("code")) {
        setErrorCode(jsonObject.getInt("code"));
      }

      if (jsonObject.has("message")) {
        setErrorMsg(jsonObject.getString("message"));
      }

      if (jsonObject.has("response")) {
        mResponse = jsonObject.getJSONObject("response");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when there is no response object or the key is absent; otherwise the stored
   * value, which may be a nested JSONObject, a JSONArray, a number, a string or JSONObject.NULL.
   */
  public Object get(String key) {
    if (mResponse == null) {
      return null;
    } else {
      try {
        return mResponse.has(key) ? mResponse.get(key) : null;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static CommonResponse parse(String json) {
    if (SDKLogUtils.DEBUG) {
      SDKLogUtils.i("http[json]:" + json);
    }
    CommonResponse commonResponse = null;

    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("code")) {
          commonResponse = new CommonResponse(jsonObject);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        commonResponse = new CommonResponse(-2);
      }
    } else {
      commonResponse = new CommonResponse(-1);
    }
    return commonResponse;
  }

}
