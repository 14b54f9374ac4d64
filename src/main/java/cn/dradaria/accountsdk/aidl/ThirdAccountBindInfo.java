/*
 * Parcelable record of three linked external accounts, labelled QQ, WB and WX, each with a bind
 * flag, nickname, id and head value. writeToParcel sends the three int flags first, then nine
 * strings grouped by kind: all nicknames, then all ids, then all heads. readFromParcel, reached
 * through CREATOR and the private Parcel constructor, must read in the same order, or values land
 * in the wrong fields. The public constructor takes its arguments in that same grouped order, and
 * the getters and setters each read or replace one field.
 */
package cn.dradaria.accountsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdAccountBindInfo
  implements Parcelable
{
  /**
   * Creates instances on the receiving side via the private Parcel constructor, and sizes arrays
   * when typed arrays are unparceled.
   */
  public static final Parcelable.Creator<ThirdAccountBindInfo> CREATOR = new Parcelable.Creator<ThirdAccountBindInfo>()
  {
    public ThirdAccountBindInfo createFromParcel(Parcel parcel)
    {
      return new ThirdAccountBindInfo(parcel);
    }
    
    public ThirdAccountBindInfo[] newArray(int size)
    {
      return new ThirdAccountBindInfo[size];
    }
  };
  /**
   * Bind flags default to 0. The code stores whatever int it is given and gives no meaning to any
   * particular value.
   */
  public int mIsQQBind = 0;
  public int mIsWBBind = 0;
  public int mIsWXBind = 0;
  /**
   * Strings default to "", but setters, the constructor and unparceling can leave null, since
   * Parcel writes a null string as null and reads it back as null.
   */
  public String mQQNickName = "";
  public String mWBNickName = "";
  public String mWXNickName = "";
  public String mQQId = "";
  public String mWBId = "";
  public String mWXId = "";
  public String mQQHead = "";
  public String mWBHead = "";
  public String mWXHead = "";
  
  /**
   * Three ints, then nine strings. A new field must go at the same position here and in
   * writeToParcel.
   */
  private void readFromParcel(Parcel parcel)
  {
    this.mIsQQBind = parcel.readInt();
    this.mIsWBBind = parcel.readInt();
    this.mIsWXBind = parcel.readInt();
    this.mQQNickName = parcel.readString();
    this.mWBNickName = parcel.readString();
    this.mWXNickName = parcel.readString();
    this.mQQId = parcel.readString();
    this.mWBId = parcel.readString();
    this.mWXId = parcel.readString();
    this.mQQHead = parcel.readString();
    this.mWBHead = parcel.readString();
    this.mWXHead = parcel.readString();
  }
  
  /**
   * Returns 0 because no file descriptors are written.
   */
  public int describeContents()
  {
    return 0;
  }
  
  public int getIsQQBind()
  {
    return this.mIsQQBind;
  }
  
  public int getIsWBBind()
  {
    return this.mIsWBBind;
  }
  
  public int getIsWXBind()
  {
    return this.mIsWXBind;
  }
  
  public String getQQHead()
  {
    return this.mQQHead;
  }
  
  public String getQQId()
  {
    return this.mQQId;
  }
  
  public String getQQNickName()
  {
    return this.mQQNickName;
  }
  
  public String getWBHead()
  {
    return this.mWBHead;
  }
  
  public String getWBId()
  {
    return this.mWBId;
  }
  
  public String getWBNickName()
  {
    return this.mWBNickName;
  }
  
  public String getWXHead()
  {
    return this.mWXHead;
  }
  
  public String getWXId()
  {
    return this.mWXId;
  }
  
  public String getWXNickName()
  {
    return this.mWXNickName;
  }
  
  public void setIsQQBind(int isQQBind)
  {
    this.mIsQQBind = isQQBind;
  }
  
  public void setIsWBBind(int isWBBind)
  {
    this.mIsWBBind = isWBBind;
  }
  
  public void setIsWXBind(int isWXBind)
  {
    this.mIsWXBind = isWXBind;
  }
  
  public void setQQHead(String qqHead)
  {
    this.mQQHead = qqHead;
  }
  
  public void setQQId(String qqId)
  {
    this.mQQId = qqId;
  }
  
  public void setQQNickName(String qqNickName)
  {
    this.mQQNickName = qqNickName;
  }
  
  public void setWBHead(String wbHead)
  {
    this.mWBHead = wbHead;
  }
  
  public void setWBId(String wbId)
  {
    this.mWBId = wbId;
  }
  
  public void setWBNickName(String wbNickName)
  {
    this.mWBNickName = wbNickName;
  }
  
  public void setWXHead(String wxHead)
  {
    this.mWXHead = wxHead;
  }
  
  public void setWXId(String wxId)
  {
    this.mWXId = wxId;
  }
  
  public void setWXNickName(String wxNickName)
  {
    this.mWXNickName = wxNickName;
  }
  
  public String toString()
  {
    return "ThirdAccountBindInfo [mIsQQBind=" + this.mIsQQBind + ", mIsWBBind=" + this.mIsWBBind + ", mIsWXBind=" + this.mIsWXBind + ", mQQNickName=" + this.mQQNickName + ", mWBNickName=" + this.mWBNickName + ", mWXNickName=" + this.mWXNickName + ", mQQId=" + this.mQQId + ", mWBId=" + this.mWBId + ", mWXId=" + this.mWXId + ", mQQHead=" + this.mQQHead + ", mWBHead=" + this.mWBHead + ", mWXHead=" + this.mWXHead + "]";
  }
  
  /**
   * The flags argument goes unused because every field is a primitive or a string.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.mIsQQBind);
    parcel.writeInt(this.mIsWBBind);
    parcel.writeInt(this.mIsWXBind);
    parcel.writeString(this.mQQNickName);
    parcel.writeString(this.mWBNickName);
    parcel.writeString(this.mWXNickName);
    parcel.writeString(this.mQQId);
    parcel.writeString(this.mWBId);
    parcel.writeString(this.mWXId);
    parcel.writeString(this.mQQHead);
    parcel.writeString(this.mWBHead);
    parcel.writeString(this.mWXHead);
  }
  
  public ThirdAccountBindInfo() {}
  
  /**
   * Arguments follow the parcel layout: flags, then nicknames, then ids, then heads, each in the
   * order QQ, WB, WX.
   */
  public ThirdAccountBindInfo(int isQQBind, int isWBBind, int isWXBind, String qqNickName, String wbNickName, String wxNickName, String qqId, String wbId, String wxId, String qqHead, String wbHead, String wxHead)
  {
    this.mIsQQBind = isQQBind;
    this.mIsWBBind = isWBBind;
    this.mIsWXBind = isWXBind;
    this.mQQNickName = qqNickName;
    this.mWBNickName = wbNickName;
    this.mWXNickName = wxNickName;
    this.mQQId = qqId;
    this.mWBId = wbId;
    this.mWXId = wxId;
    this.mQQHead = qqHead;
    this.mWBHead = wbHead;
    this.mWXHead = wxHead;
  }
  
  /**
   * Called only by CREATOR. The field initialisers run before readFromParcel overwrites every
   * field.
   */
  private ThirdAccountBindInfo(Parcel parcel)
  {
    readFromParcel(parcel);
  }
}
