/*
 * Carries the error code and message shared by every reply type here. Subclasses fill them through
 * the constructors or setters, and getErrorMessage replaces a null or empty message with
 * NetErrorCode's default for the code.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import cn.dradaria.accountsdk.http.util.NetErrorCode;

/**
 * 此类封装了errorCode与errorMessage属性;子类一般会实现自已的解析
 * 
 */
public class BaseResponse {

  public int mErrorCode;
  public String mMessage;

  /**
   * Leaves the code at 0 and the message null; the subclass JSON constructors start from these
   * values.
   */
  public BaseResponse() {

  }

  public BaseResponse(int errorCode) {
    mErrorCode = errorCode;
    mMessage = "";
  }

  public BaseResponse(int errorCode, String msg) {
    mErrorCode = errorCode;
    mMessage = msg;
  }

  /**
   * 获取接口返回错误码
   */
  public int getErrorCode() {
    return mErrorCode;
  }

  /**
   * 获取服务器提示;为空时按错误码取默认提示
   */
  public String getErrorMessage() {
    String msg = mMessage;
    if (TextUtils.isEmpty(mMessage)) {
      msg = NetErrorCode.getErrMsg(mErrorCode);
    }
    return msg;
  }

  public void setErrorCode(int errorCode) {
    mErrorCode = errorCode;
  }

  public void setErrorMsg(String errMsg) {
    mMessage = errMsg;
  }

  @Override
  public String toString() {
    // Example: code 5 with message "busy" gives "errorCode:5 [busy]", and with an empty message
    // just "errorCode:5".
    StringBuilder sb = new StringBuilder();
    sb.append("errorCode:");
    sb.append(mErrorCode);
    sb.append(TextUtils.isEmpty(mMessage) ? "" : " [" + mMessage + "]");
    return sb.toString();
  }

}
