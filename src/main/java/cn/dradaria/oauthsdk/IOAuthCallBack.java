package cn.dradaria.oauthsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

/**
 * Binder callback of an OAuth request: a code, a token, a result, an error or the user info.
 */
public interface IOAuthCallBack extends IInterface {
    void onCode(Bundle response) throws RemoteException;

    void onToken(Bundle response) throws RemoteException;

    void onSuccess(OAuthToken token) throws RemoteException;

    void onError(OAuthError error) throws RemoteException;

    void onUserInfo(UserInfo userInfo) throws RemoteException;

    abstract class Stub extends Binder implements IOAuthCallBack {
        public static final String DESCRIPTOR = "cn.dradaria.oauthsdk.IOAuthCallBack";
        public static final int TRANSACTION_onCode = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onToken = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_onUserInfo = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOAuthCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOAuthCallBack) {
                return (IOAuthCallBack) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCode: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle response = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onCode(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onToken: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle response = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onToken(response);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    OAuthToken token = data.readInt() != 0 ? OAuthToken.CREATOR.createFromParcel(data) : null;
                    this.onSuccess(token);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    OAuthError error = data.readInt() != 0 ? OAuthError.CREATOR.createFromParcel(data) : null;
                    this.onError(error);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    UserInfo userInfo = data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null;
                    this.onUserInfo(userInfo);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOAuthCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCode(Bundle response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onToken(Bundle response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(OAuthToken token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(OAuthError error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (error != null) {
                        data.writeInt(1);
                        error.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUserInfo(UserInfo userInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (userInfo != null) {
                        data.writeInt(1);
                        userInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onUserInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
