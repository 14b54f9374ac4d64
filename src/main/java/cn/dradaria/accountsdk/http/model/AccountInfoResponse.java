/*
 * Turns a JSON reply into an error code, a message and an AccountInfo. parse checks the text, then
 * the JSON constructor copies each present key of the user_info object into a fresh AccountInfo
 * through its setters. Keys that are absent leave the matching fields null.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoResponse extends BaseResponse {

  public AccountInfo mAccountInfo;

  public AccountInfoResponse(int errorCode) {
    super(errorCode);
  }

  public AccountInfoResponse(int errorCode, String msg) {
    super(errorCode, msg);
  }

  public AccountInfoResponse(JSONObject jsonObject) {
    // When a key is absent, optInt gives 0 and optString an empty string, so a missing message
    // later falls back to the default text in BaseResponse.getErrorMessage.
    super(jsonObject.optInt("code"), jsonObject.optString("message"));

    // The AccountInfo is created even when user_info is missing, so mAccountInfo is non-null right
    // after this constructor, though all its fields may be null.
    mAccountInfo = new AccountInfo();
    try {
      if (jsonObject.has("user_info")) {
        JSONObject accountJSONObject = jsonObject.getJSONObject("user_info");
        mAccountInfo.setmResUserObject(accountJSONObject);
        if (accountJSONObject.has("token_id")) {
          mAccountInfo.setTokenId(accountJSONObject.getString("token_id"));
        }
        if (accountJSONObject.has("uid")) {
          mAccountInfo.setUid(accountJSONObject.getLong("uid"));
        }
        if (accountJSONObject.has("display_name")) {
          mAccountInfo.setNickname(accountJSONObject.getString("display_name"));
        }
        if (accountJSONObject.has("username")) {
          mAccountInfo.setUsername(accountJSONObject.getString("username"));
        }
        if (accountJSONObject.has("mobile")) {
          mAccountInfo.setMobile(accountJSONObject.getString("mobile"));
        }
        if (accountJSONObject.has("email")) {
          mAccountInfo.setEmail(accountJSONObject.getString("email"));
        }
        if (accountJSONObject.has("userno")) {
          mAccountInfo.setUserno(accountJSONObject.getString("userno"));
        }
        if (accountJSONObject.has("area")) {
          mAccountInfo.setArea(accountJSONObject.getString("area"));
        }
        if (accountJSONObject.has("avatar")) {
          mAccountInfo.setAvatar(accountJSONObject.getString("avatar"));
        }
        if (accountJSONObject.has("token_key")) {
          mAccountInfo.setTokenKey(accountJSONObject.getString("token_key"));
        }
        if (accountJSONObject.has("expires_in")) {
          mAccountInfo.setExpiresIn(accountJSONObject.getLong("expires_in"));
        }
      }
    } catch (JSONException e) {
      // One try covers every key, so a value that fails to read stops the copying there: fields
      // read before it stay set and those after it stay null.
      e.printStackTrace();
    }
  }

  public AccountInfo getAccountInfo() {
    return mAccountInfo;
  }

  public void setAccountInfo(AccountInfo mAccountInfo) {
    this.mAccountInfo = mAccountInfo;
  }

  /**
   * Returns a response with code -1 for null or empty text, -2 when the text is not a JSON object,
   * and null when it parses but has no code key.
   */
  public static AccountInfoResponse parse(String json) {
    AccountInfoResponse accountInfoResponse = null;

    if (!TextUtils.isEmpty(json)) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("code")) {
          accountInfoResponse = new AccountInfoResponse(jsonObject);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        accountInfoResponse = new AccountInfoResponse(-2);
      }
    } else {
      accountInfoResponse = new AccountInfoResponse(-1);
    }
    return accountInfoResponse;
  }

}
