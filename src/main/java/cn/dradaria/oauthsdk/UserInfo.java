/*
 * Parcelable holder for a user's profile: openid, nickname, avatar, email, mobile, gender,
 * location and birthday, all as strings.
 */
package cn.dradaria.oauthsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * used to wrap user's info.
 */
public class UserInfo implements Parcelable {

    public String mOpenid;
    public String mNikeName;
    public String mAvatar;
    public String mEmail;
    public String mMobile;
    public String mGender;
    public String mLocation;
    public String mBirthday;


    /**
     * Leaves every field null; values are filled in through the setters.
     */
    public UserInfo() {

    }

    /**
     * Reads the eight strings in the exact order writeToParcel writes them; adding or moving a
     * field means changing both methods together, or values shift into the wrong fields.
     */
    public UserInfo(Parcel in) {
        mOpenid = in.readString();
        mNikeName = in.readString();
        mAvatar = in.readString();
        mEmail = in.readString();
        mMobile = in.readString();
        mGender = in.readString();
        mLocation = in.readString();
        mBirthday = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: openid, nickname, avatar, email, mobile, gender, location, birthday. Null values
        // are written and read back as null.
        dest.writeString(mOpenid);
        dest.writeString(mNikeName);
        dest.writeString(mAvatar);
        dest.writeString(mEmail);
        dest.writeString(mMobile);
        dest.writeString(mGender);
        dest.writeString(mLocation);
        dest.writeString(mBirthday);
    }

    /**
     * createFromParcel delegates to the Parcel constructor, which holds the read order.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getOpenid() {
        return mOpenid;
    }

    /**
     * getNickName and setNickName both use the field mNikeName.
     */
    public String getNickName() {
        return mNikeName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getGender() {
        return mGender;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setOpenId(String openId) {
        this.mOpenid = openId;
    }


    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }


    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public void setNickName(String nickname) {
        this.mNikeName = nickname;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }
}
