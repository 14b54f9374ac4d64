/*
 * Account data record passed between processes as a Parcelable. writeToParcel writes the
 * extra-value Bundle first and then nine strings. readFromParcel, reached through CREATOR and the
 * private Parcel constructor, reads them back in that same order, so the two lists must change
 * together. Extra values and the head image travel only inside the Bundle, and getHeadImage fills
 * the mHeadImage field from it lazily.
 */
package cn.dradaria.accountsdk.aidl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SystemAccountInfo
  implements Parcelable
{
  /**
   * Rebuilds instances on the receiving side through the private Parcel constructor, and sizes
   * arrays when typed arrays are unparceled.
   */
  public static final Parcelable.Creator<SystemAccountInfo> CREATOR = new Parcelable.Creator<SystemAccountInfo>()
  {
    public SystemAccountInfo createFromParcel(Parcel parcel)
    {
      return new SystemAccountInfo(parcel);
    }
    
    public SystemAccountInfo[] newArray(int size)
    {
      return new SystemAccountInfo[size];
    }
  };
  public static final String KEY_HEAD_IMG = "key_nubia_account_head_image";
  public static final String KEY_MY_CLOUD_SPACE = "key_my_cloud_space";
  /**
   * Never written to the parcel itself. It stays null until getHeadImage copies the bitmap out of
   * the bundle, unless a caller assigns it directly.
   */
  public Bitmap mHeadImage;
  /**
   * Final, so put and putParcelable always add to this one bundle. It is also the first item
   * written to and read from the parcel.
   */
  public final Bundle mKeyValueBundle = new Bundle();
  public String mTokenId = "";
  public String mUserName = "";
  public String mTokenKey = "";
  public String mNickName = "";
  public String mMobile = "";
  public String mEmail = "";
  public String mVipStatus = "";
  public String mRealName = "";
  public String mIDCard = "";
  
  /**
   * Reads into the existing bundle, then reads the strings in exactly the order writeToParcel
   * wrote them. A string written as null comes back as null rather than the "" default.
   */
  private void readFromParcel(Parcel parcel)
  {
    this.mKeyValueBundle.readFromParcel(parcel);
    this.mTokenId = parcel.readString();
    this.mUserName = parcel.readString();
    this.mTokenKey = parcel.readString();
    this.mNickName = parcel.readString();
    this.mMobile = parcel.readString();
    this.mEmail = parcel.readString();
    this.mVipStatus = parcel.readString();
    this.mRealName = parcel.readString();
    this.mIDCard = parcel.readString();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public String getEmail()
  {
    return this.mEmail;
  }
  
  /**
   * On the first call while the field is null, caches the bitmap stored under KEY_HEAD_IMG. Once
   * the field is set, later puts under that key are not seen. Returns null when neither the field
   * nor the key holds a value.
   */
  public Bitmap getHeadImage()
  {
    if ((this.mHeadImage == null) && (this.mKeyValueBundle.containsKey("key_nubia_account_head_image"))) {
      this.mHeadImage = ((Bitmap)this.mKeyValueBundle.getParcelable("key_nubia_account_head_image"));
    }
    return this.mHeadImage;
  }
  
  public String getIDCard()
  {
    return this.mIDCard;
  }
  
  public String getMobile()
  {
    return this.mMobile;
  }
  
  public String getNickname()
  {
    return this.mNickName;
  }
  
  public String getRealName()
  {
    return this.mRealName;
  }
  
  /**
   * Finds only string values added through put. A missing key gives null from the bundle.
   */
  public String getString(String key)
  {
    return this.mKeyValueBundle.getString(key);
  }
  
  public String getTokenId()
  {
    return this.mTokenId;
  }
  
  public String getTokenKey()
  {
    return this.mTokenKey;
  }
  
  public String getUsername()
  {
    return this.mUserName;
  }
  
  public String getVipStatus()
  {
    return this.mVipStatus;
  }
  
  public void put(String key, String value)
  {
    this.mKeyValueBundle.putString(key, value);
  }
  
  public void putParcelable(String key, Parcelable value)
  {
    this.mKeyValueBundle.putParcelable(key, value);
  }
  
  public void setIDCard(String idCard)
  {
    this.mIDCard = idCard;
  }
  
  public void setRealName(String realName)
  {
    this.mRealName = realName;
  }
  
  public String toString()
  {
    return "SystemAccountInfo [mKeyValueBundle=" + this.mKeyValueBundle + ", mTokenId=" + this.mTokenId + ", mUserName=" + this.mUserName + ", mTokenKey=" + this.mTokenKey + ", mNickName=" + this.mNickName + ", mMobile=" + this.mMobile + ", mEmail=" + this.mEmail + ", mVipStatus=" + this.mVipStatus + ", mRealName=" + this.mRealName + ", mIDCard=" + this.mIDCard + ", mHeadImage=" + this.mHeadImage + "]";
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    this.mKeyValueBundle.writeToParcel(parcel, flags);
    parcel.writeString(this.mTokenId);
    parcel.writeString(this.mUserName);
    parcel.writeString(this.mTokenKey);
    parcel.writeString(this.mNickName);
    parcel.writeString(this.mMobile);
    parcel.writeString(this.mEmail);
    parcel.writeString(this.mVipStatus);
    parcel.writeString(this.mRealName);
    parcel.writeString(this.mIDCard);
  }
  
  /**
   * All other fields keep their "" defaults.
   */
  public SystemAccountInfo(String tokenId)
  {
    this.mTokenId = tokenId;
  }
  
  public SystemAccountInfo(String tokenId, String userName, String tokenKey, String nickName, String mobile, String email, String vipStatus, String realName, String idCard)
  {
    this.mTokenId = tokenId;
    this.mUserName = userName;
    this.mTokenKey = tokenKey;
    this.mNickName = nickName;
    this.mMobile = mobile;
    this.mEmail = email;
    this.mVipStatus = vipStatus;
    this.mRealName = realName;
    this.mIDCard = idCard;
  }
  
  public SystemAccountInfo() {}
  
  /**
   * Only CREATOR calls this. The field initialisers run first, so the bundle exists before
   * readFromParcel fills it.
   */
  private SystemAccountInfo(Parcel parcel)
  {
    readFromParcel(parcel);
  }
}
