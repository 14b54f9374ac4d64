/*
 * Holds one user's profile and token values as copied from a server reply, plus the raw JSON
 * object they came from, so that getInfo can read keys that have no field of their own. Every
 * field is public and starts null, so any getter may return null until a reply supplies that key.
 */
package cn.dradaria.accountsdk.http.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

  public Long mUid;
  public String mUserName;
  public String mNickName;
  public String mTokenId;
  public String mUserNo;
  public String mEmail;
  public String mMobile;
  public String mAvatar;
  public String mArea;
  public String mTokenKey;
  public Long mExpiresIn;

  /**
   * The raw user object, set only through setmResUserObject and read only by getInfo.
   */
  public JSONObject mAccountInfoObject;


  public void setmResUserObject(JSONObject mAccountInfoObject) {
    this.mAccountInfoObject = mAccountInfoObject;
  }

  public Long getUid() {
    return mUid;
  }

  public String getUsername() {
    return mUserName;
  }

  public String getNickname() {
    return mNickName;
  }

  public String getTokenId() {
    return mTokenId;
  }

  public String getEmail() {
    return mEmail;
  }

  public String getMobile() {
    return mMobile;
  }

  public String getAvatar() {
    return mAvatar;
  }

  public String getArea() {
    return mArea;
  }

  public Long getExpiresIn() {
    return mExpiresIn;
  }

  public String getTokenKey() {
    return mTokenKey;
  }

  public String getUserno() {
    return mUserNo;
  }

  /**
   * Returns the raw object's value for key as a string, or null when no raw object was set, the
   * key is absent or reading it throws; the exception is printed, not passed on, so a null result
   * doesn't tell these cases apart.
   */
  public String getInfo(String key) {
    String info = null;
    try {
      if (mAccountInfoObject != null && mAccountInfoObject.has(key)) {
        info = mAccountInfoObject.getString(key);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return info;
  }

  public void setUid(Long mUid) {
    this.mUid = mUid;
  }

  public void setUsername(String mUserName) {
    this.mUserName = mUserName;
  }

  public void setNickname(String mNickName) {
    this.mNickName = mNickName;
  }

  public void setTokenId(String mTokenId) {
    this.mTokenId = mTokenId;
  }

  public void setEmail(String mEmail) {
    this.mEmail = mEmail;
  }

  public void setMobile(String mMobile) {
    this.mMobile = mMobile;
  }

  public void setAvatar(String mAvatar) {
    this.mAvatar = mAvatar;
  }

  public void setArea(String mArea) {
    this.mArea = mArea;
  }

  public void setTokenKey(String mTokenKey) {
    this.mTokenKey = mTokenKey;
  }

  public void setExpiresIn(Long mExpiresIn) {
    this.mExpiresIn = mExpiresIn;
  }

  public void setUserno(String mUserNo) {
    this.mUserNo = mUserNo;
  }

}
