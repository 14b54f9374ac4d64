/*
 * Wraps an IOAuthCallBack binder so a callback can travel in a Parcel, for example inside an
 * Intent or Bundle, and still reach its receiver across processes. Writing stores the binder;
 * reading turns it back into an interface with Stub.asInterface, which yields the local object in
 * the same process and a proxy otherwise. Every forwarding method does nothing when the callback
 * is null and only prints a RemoteException, so a dead remote side never throws to the caller.
 */
package cn.dradaria.oauthsdk.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.dradaria.oauthsdk.IOAuthCallBack;
import cn.dradaria.oauthsdk.OAuthError;
import cn.dradaria.oauthsdk.OAuthToken;
import cn.dradaria.oauthsdk.UserInfo;

public class OAuthResponse implements Parcelable ,OAuthCallBack{

    public IOAuthCallBack mCallBack;

    public OAuthResponse(IOAuthCallBack callBack) {
        mCallBack = callBack;
    }

    private OAuthResponse(Parcel in){
        // Must read exactly the single binder that writeToParcel writes.
        mCallBack = IOAuthCallBack.Stub.asInterface(in.readStrongBinder());
    }

    public static final Creator<OAuthResponse> CREATOR = new Creator<OAuthResponse>() {
        @Override
        public OAuthResponse createFromParcel(Parcel in) {
            return new OAuthResponse(in);
        }

        @Override
        public OAuthResponse[] newArray(int size) {
            return new OAuthResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Needs a non-null mCallBack; with a null one, asBinder throws NullPointerException here.
        dest.writeStrongBinder(mCallBack.asBinder());
    }

    public IOAuthCallBack getOAuthCallBack() {
        return mCallBack;
    }

    public void setOAuthCallBack(IOAuthCallBack callBack) {
        mCallBack = callBack;
    }

    public void onCode(Bundle oAuthRespnse) {
        try {
            if (mCallBack != null){
                mCallBack.onCode(oAuthRespnse);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onToken(Bundle oAuthRespnse){
        try {
            if (mCallBack != null){
                mCallBack.onToken(oAuthRespnse);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(OAuthToken oAuthToken) {
        try {
            if (mCallBack != null){
                mCallBack.onSuccess(oAuthToken);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(OAuthError err) {
        try {
            if (mCallBack != null){
                mCallBack.onError(err);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        try {
            if (mCallBack != null){
                mCallBack.onUserInfo(userInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
