/*
 * Parcelable error value with a type, a description and a state, handed to a callback's onError;
 * the shorter constructors fill the missing parts with empty strings.
 */
package cn.dradaria.oauthsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class OAuthError implements Parcelable{

    public String mErrorType;
    public String mErrorDescription;
    public String mState;

    /**
     * For example, new OAuthError("network_error") gives description "" and state "", not null.
     */
    public OAuthError(String errorType) {
        this(errorType, "");
    }


    public OAuthError(String errorType, String errorDescription) {
        this(errorType, errorDescription, "");
    }

    public OAuthError(String errorType, String errorDescription, String state) {
        mErrorType = errorType;
        mErrorDescription = errorDescription;
        mState = state;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public String getErrorType() {
        return mErrorType;
    }

    public String getState() {
        return mState;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in type, description, state order; createFromParcel reads in the same order, so
        // reordering either side swaps fields. Null strings come back as null.
        dest.writeString(mErrorType);
        dest.writeString(mErrorDescription);
        dest.writeString(mState);

    }

    public static final Creator<OAuthError> CREATOR = new Creator<OAuthError>() {

        @Override
        public OAuthError createFromParcel(Parcel source) {
            String errorType = source.readString();
            String errorDescription = source.readString();
            String state = source.readString();

            return new OAuthError(errorType, errorDescription, state);
        }

        @Override
        public OAuthError[] newArray(int size) {
            return new OAuthError[size];
        }
    };

}
