/*
 * Parcelable value passed across the binder, carrying a uid, token string, expiry and error
 * number. It counts as valid only when uid and token are both non-empty. The parcel is written and
 * read field by field in the order uid, token, expire, errorno.
 */
package com.torbedor.iReader.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AuthToken implements Parcelable
{
    /**
     * Negative error numbers meant for errorno; nothing in this class assigns them.
     */
    public static final int ERR_CODE_UNKNOW = -500;
    public static final int ERR_CODE_NET_IO = -1;
    public static final int ERR_CODE_NO_PACKAGE = -100;
    public static final int ERR_CODE_PACKAGE_OLD = -101;
    public static final int ERR_CODE_AIDL_SECURITY = -102;
    public static final int ERR_CODE_AIDL_FAIL = -103;
    public static final int ERR_CODE_APP_INVAILD = -104;

    public static final int ERR_CODE_USER_CANCEL = -10;
    public static final int ERR_CODE_NO_ACCOUNT = -11;
    public static final int ERR_CODE_LOGIN_FAIL = -12;

    public static final Parcelable.Creator<AuthToken> CREATOR = new Parcelable.Creator<AuthToken>()
    {
        @Override
        public AuthToken createFromParcel(Parcel in)
        {
            return new AuthToken(in);
        }

        @Override
        public AuthToken[] newArray(int size)
        {
            return new AuthToken[size];
        }
    };

    public String uid;
    public String token;
    public long expire;
    public int errorno;

    public AuthToken()
    {

    }

    /**
     * expire and errorno play no part, so a token with an error number set can still be valid.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
    }

    /**
     * Must read in the same order as writeToParcel; it overwrites this instance in place instead
     * of creating a new one.
     */
    public void readFromParcel(Parcel in)
    {
        uid = in.readString();
        token = in.readString();
        expire = in.readLong();
        errorno = in.readInt();
    }

    public int getErrorNo()
    {
        return errorno;
    }

    public long getExpire()
    {
        return expire;
    }

    public String getToken()
    {
        return token;
    }

    public String getUid()
    {
        return uid;
    }

    public void setErrorNo(int errorno)
    {
        this.errorno = errorno;
    }

    public void setExpire(long expire)
    {
        this.expire = expire;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeLong(expire);
        dest.writeInt(errorno);
    }

    /**
     * Used by CREATOR; reads in the same order as readFromParcel.
     */
    public AuthToken(Parcel in)
    {
        uid = in.readString();
        token = in.readString();
        expire = in.readLong();
        errorno = in.readInt();
    }

}
