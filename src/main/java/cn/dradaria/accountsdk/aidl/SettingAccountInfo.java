/*
 * Holds the settings-screen account data, carried over Binder as a `Parcelable`: login state,
 * nickname, avatar, a red-point flag and count, plus a `Bundle` of extra keyed strings and
 * parcelables. `writeToParcel` and the `Parcel` constructor must list fields in the same order
 * (byte, string, string, byte, int, bundle). `CREATOR` is what listener `Stub` classes call to
 * rebuild an instance on the receiving side.
 */
package cn.dradaria.accountsdk.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SettingAccountInfo implements Parcelable {
    public boolean mIsLogin;
    public String mNickName;
    public String mAvatar;
    public boolean mIsShowRedPoint;
    public int mRedPointCount;
    /**
     * Backs the `putString`/`getString` and `putParcelable`/`getParcelable` extras; the
     * five-argument constructor keeps this empty `Bundle`, while the `Parcel` constructor replaces
     * it with the one read from the stream.
     */
    public Bundle mBundle = new Bundle();

    public SettingAccountInfo(boolean isLogin, String nickName, String avatar, boolean isShowRedPoint, int redPointCount) {
        this.mIsLogin = isLogin;
        this.mNickName = nickName;
        this.mAvatar = avatar;
        this.mIsShowRedPoint = isShowRedPoint;
        this.mRedPointCount = redPointCount;
    }

    public boolean isLogin() {
        return this.mIsLogin;
    }

    public String getNickName() {
        return this.mNickName;
    }

    public String getAvatar() {
        return this.mAvatar;
    }

    public boolean isShowRedPoint() {
        return this.mIsShowRedPoint;
    }

    public int getRedPointCount() {
        return this.mRedPointCount;
    }

    public void putString(String key, String value) {
        this.mBundle.putString(key, value);
    }

    public void putParcelable(String key, Parcelable value) {
        this.mBundle.putParcelable(key, value);
    }

    public String getString(String key) {
        // The lookups fall back to `Bundle`'s behaviour, so a key never put returns null.
        return this.mBundle.getString(key);
    }

    public Parcelable getParcelable(String key) {
        return this.mBundle.getParcelable(key);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as a byte, 1 or 0, and read back as nonzero, so `true` round-trips
        // as 1 → `true`.
        dest.writeByte((byte) (this.mIsLogin ? 1 : 0));
        dest.writeString(this.mNickName);
        dest.writeString(this.mAvatar);
        dest.writeByte((byte) (this.mIsShowRedPoint ? 1 : 0));
        dest.writeInt(this.mRedPointCount);
        // Written last, so the extras are read only after all five fixed fields.
        dest.writeBundle(this.mBundle);
    }

    /**
     * Reads in exactly the order `writeToParcel` wrote; reordering either method alone would shift
     * every later field.
     */
    public SettingAccountInfo(Parcel in) {
        this.mIsLogin = in.readByte() != 0;
        this.mNickName = in.readString();
        this.mAvatar = in.readString();
        this.mIsShowRedPoint = in.readByte() != 0;
        this.mRedPointCount = in.readInt();
        // `readBundle` without a class loader argument is used here, so parcelables stored in the
        // extras are rebuilt with the default loader.
        this.mBundle = in.readBundle();
    }

    public static final Creator<SettingAccountInfo> CREATOR = new Creator<SettingAccountInfo>() {
        public SettingAccountInfo createFromParcel(Parcel source) {
            return new SettingAccountInfo(source);
        }

        public SettingAccountInfo[] newArray(int size) {
            return new SettingAccountInfo[size];
        }
    };

    @Override
    public String toString() {
        return "SettingAccountInfo{" +
                "mIsLogin=" + mIsLogin +
                ", mNickName='" + mNickName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mIsShowRedPoint=" + mIsShowRedPoint +
                ", mRedPointCount=" + mRedPointCount +
                ", mBundle=" + mBundle +
                '}';
    }
}
